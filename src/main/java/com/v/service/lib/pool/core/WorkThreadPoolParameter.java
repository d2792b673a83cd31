/*
 * Pool settings for general work: 5 core threads, up to 128, and a bounded queue of 10, with the
 * inherited 5000 ms keep-alive. The first 5 tasks start threads, the next 10 wait in the queue,
 * and then threads grow. The 139th concurrent task is parked.
 */
package com.v.service.lib.pool.core;

import com.v.service.lib.pool.interfaces.IPoolParameter;

/**
 * 通用线程池参数
 *
 */
public class WorkThreadPoolParameter extends AbstractPoolParameter {

    private static WorkThreadPoolParameter workThreadPoolParameter;

    public static IPoolParameter getInstance() {
        if (workThreadPoolParameter == null) {
            workThreadPoolParameter = new WorkThreadPoolParameter();
        }
        return workThreadPoolParameter;
    }

    @Override
    public int getCorePoolSize() {
        return 5;
    }

    @Override
    public int getMaximumPoolSize() {
        return 128;
    }

    /**
     * 保持任务的最大值
     */
    @Override
    public int getPoolQueueSize() {
        return 10;
    }

}
