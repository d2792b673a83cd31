/*
 * Defines a unit of work that returns a typed result.
 */
package com.v.service.lib.pool.interfaces;

/**
 * 线程池可返回结果的并发执行Callable对象接口
 */
public interface ICallableExecuteWork<T> {
    public T run();
}
