/*
 * Base for tasks with no result. As in CallableTask, a null pool parameter leaves Task's default
 * in place, and the name is set after the parameter.
 */
package com.v.service.lib.pool.core;

import com.v.service.lib.pool.interfaces.IPoolParameter;

/**
 * 服务任务
 *
 */
public abstract class RunnableTask extends Task implements Runnable {

    public RunnableTask() {
        super();
    }

    public RunnableTask(IPoolParameter poolParameter) {
        this();
        if(null != poolParameter){
            this.poolParameter = poolParameter;
        }
    }

    public RunnableTask(IPoolParameter poolParameter, String taskName) {
        this(poolParameter);
        this.taskName = taskName;
    }

}
