/*
 * Shared state for both kinds of task: an optional name and a pool parameter. The parameter starts
 * as the DefaultPoolParameter singleton and is replaced only by a non-null value.
 */
package com.v.service.lib.pool.core;

import com.v.service.lib.pool.interfaces.IPoolParameter;

public abstract class Task {

    protected String taskName;

    protected IPoolParameter poolParameter = DefaultPoolParameter.getInstance();

    protected IPoolParameter getPoolParameter() {
        return poolParameter;
    }

    protected void setPoolParameter(IPoolParameter poolParameter) {
        if(null != poolParameter){
            this.poolParameter = poolParameter;
        }
    }

    protected String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

}
