package com.v.service.lib.pool.interfaces;

/**
 * 线程池配置参数接口
 */
public interface IPoolParameter {
    /**
     * 线程池核心线程数量
     */
    int getCorePoolSize();

    /**
     * 线程池缓存队列容量
     */
    int getPoolQueueSize();

    /**
     * 线程池最大线程数量
     */
    int getMaximumPoolSize();

    /**
     * 空闲线程超时时间
     */
    long getKeepAliveTime();

    /**
     * 空闲线程是否超时
     */
    boolean isAllowCoreThreadTimeOut();
}
