package com.v.service.lib.base.factory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * @description 按目标对象实现的接口创建动态代理
 **/
public class DefaultProxyFactory {

    public static Object createProxy(Object target, InvocationHandler handler) {
        return Proxy.newProxyInstance(target.getClass().getClassLoader(), target.getClass().getInterfaces(), handler);
    }
}
