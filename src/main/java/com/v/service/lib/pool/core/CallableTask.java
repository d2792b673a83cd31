/*
 * Base for tasks that return a value. The constructors chain, so a pool parameter is applied first
 * (null keeps Task's default) and then a task name. ServiceTask reads that parameter to route the
 * task.
 */
package com.v.service.lib.pool.core;

import com.v.service.lib.pool.interfaces.IPoolParameter;

import java.util.concurrent.Callable;

/**
 * 服务任务
 *
 */
public abstract class CallableTask<T> extends Task implements Callable<T> {

    public CallableTask() {
        super();
    }

    public CallableTask(IPoolParameter poolParameter) {
        this();
        setPoolParameter(poolParameter);
    }

    public CallableTask(IPoolParameter poolParameter, String taskName) {
        this(poolParameter);
        setTaskName(taskName);
    }

}
