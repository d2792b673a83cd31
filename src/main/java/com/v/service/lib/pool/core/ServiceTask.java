/*
 * A FutureTask that copies the pool parameter from the task it wraps, so that ThreadPoolManager
 * can choose a pool. get turns checked exceptions into unchecked ones and cancels the task. cancel
 * and isCancelled both treat a finished task as cancelled.
 */
package com.v.service.lib.pool.core;

import com.v.service.lib.pool.interfaces.IPoolParameter;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * 服务任务线程
 *
 */
public class ServiceTask<T> extends FutureTask<T> implements IServiceTask<T>{

    private IPoolParameter poolParameter;

    public ServiceTask(CallableTask<T> callableTask) {
        super(callableTask);
        this.poolParameter = callableTask.getPoolParameter();
    }

    public ServiceTask(RunnableTask runnableTask) {
        // A runnable task completes with null as its result.
        super(runnableTask,null);
        this.poolParameter = runnableTask.getPoolParameter();
    }

    public IPoolParameter getPoolParameter() {
        return poolParameter;
    }

    public void setPoolParameter(IPoolParameter poolParameter) {
        this.poolParameter = poolParameter;
    }

    /**
     * On interrupt the flag is restored before CancellationException is thrown. A task failure is
     * rethrown as a RuntimeException that wraps the original cause. If the task was already
     * cancelled, super.get throws CancellationException and it passes through unchanged.
     */
    @Override
    public T get() {
        T result = null;
        try {
            result = super.get();
        } catch (InterruptedException e) {
            this.cancel();
            e.printStackTrace();
            Thread.currentThread().interrupt();
            throw new CancellationException("interrupted while waiting for the task");
        } catch (ExecutionException e) {
            this.cancel();
            e.printStackTrace();
            throw new RuntimeException(e.getCause());
        }
        return result;
    }

    /**
     * 已完成的任务视为取消成功
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (isDone()) {
            return true;
        }
        return super.cancel(mayInterruptIfRunning);
    }

    /**
     * True for any done task, normal completion included. It answers "no longer pending" rather
     * than "was cancelled".
     */
    @Override
    public boolean isCancelled() {
        boolean cancelled = super.isCancelled();
        if (cancelled) {
            return cancelled;
        }
        return isDone();
    }
    
    @Override
    public boolean cancel() {
        return cancel(true);
    }

}
