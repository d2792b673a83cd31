/*
 * Base settings: a 5000 ms keep-alive, queue size 0 (a SynchronousQueue in ThreadPoolManager) and
 * no core-thread timeout. Subclasses supply the pool sizes.
 */
package com.v.service.lib.pool.core;

import com.v.service.lib.pool.interfaces.IPoolParameter;

/**
 * 默认线程池参数
 */
public abstract class AbstractPoolParameter implements IPoolParameter {

    public long getKeepAliveTime() {
        return 5000;
    }

    public int getPoolQueueSize() {
        return 0;
    }

    public boolean isAllowCoreThreadTimeOut() {
        return false;
    }

}
