package com.v.service.lib.base.factory;

import java.lang.reflect.Constructor;

/**
 * @description 通过反射创建实例（私有构造函数也可）
 **/
public class ProtoFactory {

    public static <T> T createInstance(Class<T> classType) {
        return createInstance(classType, new Class<?>[0], new Object[0]);
    }

    public static <T> T createInstance(Class<T> classType, Class<?>[] parameterTypes, Object[] initargs) {
        try {
            Constructor<T> constructor = classType.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor.newInstance(initargs);
        } catch (Exception e) {
            throw new RuntimeException("createInstance " + classType.getName() + " exception", e);
        }
    }
}
