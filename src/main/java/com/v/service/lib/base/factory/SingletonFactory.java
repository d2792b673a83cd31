/*
 * Keeps one shared instance per class name in two synchronized maps: one for plain objects built
 * by ProtoFactory, and one for proxies that wrap a ProtoFactory-built object through
 * DefaultProxyFactory with a given InvocationHandler. Each getter holds the map's lock across
 * lookup, creation and insertion, so concurrent callers asking for the same class receive the same
 * object. releaseCache empties both maps, and the next request builds a new instance.
 */
package com.v.service.lib.base.factory;

import java.lang.reflect.InvocationHandler;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * @description 工厂类 ， 主要管理需要单例缓存的类和实例(动态代理实例也会被缓存)
 **/
public class SingletonFactory {

    // 非代理类实例缓存
    private static Map<String, Object> objectCache = Collections.synchronizedMap(new HashMap<String, Object>());

    // 代理类实例缓存
    private static Map<String, Object> proxyCache = Collections.synchronizedMap(new HashMap<String, Object>());

    /**
     * 创建实例
     */
    @SuppressWarnings({"unchecked"})
    public static <T> T getInstance(Class<T> classType) {
        synchronized (SingletonFactory.class) {
            if (objectCache == null) {
                objectCache = Collections.synchronizedMap(new HashMap<String, Object>());
            }
        }
        // Locking the map for the whole check-then-create makes it atomic; the synchronized
        // wrapper alone only guards each single get or put.
        synchronized (objectCache) {
            Object obj = objectCache.get(classType.getName());
            if (obj == null) {
                obj = ProtoFactory.createInstance(classType);
                objectCache.put(classType.getName(), obj);
            }
            return (T) obj;
        }
    }

    /**
     * The cache key is only the class name and is shared with the no-argument overload, so
     * parameterTypes and initargs are used only when nothing is cached yet. Later calls return the
     * cached object whatever arguments they pass.
     */
    @SuppressWarnings({"unchecked"})
    public static <T> T getInstance(Class<T> classType, Class<?>[] parameterTypes, Object[] initargs) {
        synchronized (SingletonFactory.class) {
            if (objectCache == null) {
                objectCache = Collections.synchronizedMap(new HashMap<String, Object>());
            }
        }
        synchronized (objectCache) {
            Object obj = objectCache.get(classType.getName());
            if (obj == null) {
                obj = ProtoFactory.createInstance(classType, parameterTypes, initargs);
                objectCache.put(classType.getName(), obj);
            }
            return (T) obj;
        }
    }

    /**
     * 创建代理类实例
     */
    @SuppressWarnings({"unchecked"})
    public static <T> T getProxyInstance(Class<T> classType, InvocationHandler handler) {
        synchronized (SingletonFactory.class) {
            if (proxyCache == null) {
                proxyCache = Collections.synchronizedMap(new HashMap<String, Object>());
            }
        }
        synchronized (proxyCache) {
            // Keyed by class name only, so the handler passed on the first call stays bound to the
            // cached proxy.
            Object obj = proxyCache.get(classType.getName());
            if (obj == null) {
                obj = DefaultProxyFactory.createProxy(ProtoFactory.createInstance(classType), handler);
                proxyCache.put(classType.getName(), obj);
            }
            return (T) obj;
        }
    }

    /**
     * 释放缓存对象
     */
    public static void releaseCache() {
        // Objects already handed out stay in use by their holders; only future lookups are
        // affected.
        if (proxyCache != null) {
            proxyCache.clear();
        }
        if (objectCache != null) {
            objectCache.clear();
        }
    }

}
