package com.v.service.lib.pool.interfaces;

import com.v.service.lib.pool.core.ServiceTask;

/**
 * 线程池任务管理接口
 */
public interface IThreadPoolManager {
    /**
     * 推送任务入线程池
     */
    <T> void execute(final ServiceTask<T> task);

    /**
     * 从线程池中移除任务（如果任务已经运行了则不受影响；如果任务还没有开始则任务之后不会被运行）
     */
    <T> boolean removeTask(final ServiceTask<T> task);
}
