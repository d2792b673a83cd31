package com.v.service.lib.pool.interfaces;

/**
 * 线程池无返回结果的并发执行Runnable对象接口
 */
public interface IRunnableExecuteWork {
    /**
     * 任务的具体过程，一旦Runnable任务传递给线程对象，此方法便由该线程执行
     */
    void run();
}
