/*
 * The caller's handle to a submitted task: wait for its result, cancel it, or ask whether it is
 * still pending.
 */
package com.v.service.lib.pool.core;

public interface IServiceTask<T> {

    boolean isCancelled();

    boolean cancel();
    
    T get();

}
