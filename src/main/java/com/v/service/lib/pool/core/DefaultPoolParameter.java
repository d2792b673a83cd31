/*
 * Lazily created singleton that every Task starts with as its pool: 10 core threads, up to 128 in
 * total, direct handoff and a 1000 ms keep-alive in place of the base 5000.
 */
package com.v.service.lib.pool.core;

import com.v.service.lib.pool.interfaces.IPoolParameter;

public class DefaultPoolParameter extends AbstractPoolParameter {
    private static DefaultPoolParameter defaultPoolParameter;

    private DefaultPoolParameter() {
    }

    /**
     * Synchronized so concurrent first calls share one instance. ThreadPoolManager keys its pools
     * by this object, so a second instance would get a second pool.
     */
    public static synchronized IPoolParameter getInstance() {
        if (defaultPoolParameter == null) {
            defaultPoolParameter = new DefaultPoolParameter();
        }
        return defaultPoolParameter;
    }

    @Override
    public int getCorePoolSize() {
        return 10;
    }

    /**
     * 任务池满时，线程最大数.
     */
    @Override
    public int getMaximumPoolSize() {
        return 128;
    }

    /**
     * 任务队列大小，0则是SynchronousQueue
     */
    @Override
    public int getPoolQueueSize() {
        return 0;
    }

    @Override
    public boolean isAllowCoreThreadTimeOut() {
        return false;
    }

    @Override
    public long getKeepAliveTime() {
        return 1000;
    }

}
