/*
 * Keeps one ThreadPoolExecutor per pool parameter object, created on first use, and routes each
 * ServiceTask to the pool for its parameter. When a pool refuses a task because every thread is
 * busy and the queue is full, the rejection handler parks the task in serviceTaskQueue. One
 * scheduler thread polls that queue every 50 ms and resubmits a single task per tick. That task
 * may be rejected and parked again. The same tick logs the pools from time to time. Pool creation
 * and logging both lock threadPoolMap.
 */
package com.v.service.lib.pool.core;

import android.util.Log;

import com.v.service.lib.pool.interfaces.IPoolParameter;
import com.v.service.lib.pool.interfaces.IThreadPoolManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager implements IThreadPoolManager {

    private final static String TAG = "ThreadPoolManager";

    /**
     * One parked task is retried per tick, so at most 20 parked tasks are resubmitted each second.
     */
    private final static int TASK_QOS_PERIOD = 50; // 50ms

    /**
     * Keyed by the parameter object itself. To share a pool, callers must pass the same instance,
     * such as a getInstance singleton.
     */
    private final Map<IPoolParameter, ServiceThreadPool> threadPoolMap = new HashMap<>();

    private final LinkedBlockingQueue<ServiceTask<?>> serviceTaskQueue = new LinkedBlockingQueue<>();

    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    /**
     * Any runnable that is not a ServiceTask is dropped. Tasks that come in through execute are
     * always ServiceTasks.
     */
    private final RejectedExecutionHandler handler = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // Rejected tasks are queued and resubmitted by runTaskThread
            if (r instanceof ServiceTask<?>) {
                Log.i(TAG, "task is runnableTask,task = " + r);
                serviceTaskQueue.offer((ServiceTask<?>) r);
            }
        }
    };

    private final Runnable runTaskThread = new Runnable() {
        private int count = 0;

        @Override
        public void run() {
            // Takes at most one task per tick, and returns at once if nothing is parked.
            ServiceTask<?> futureTask = serviceTaskQueue.poll();
            if (futureTask != null) {
                Log.i(TAG, "task is runnableTaskQueue poll futureTask = " + futureTask);
                execute(futureTask);
            }

            // Log details about every 100s (2000 * 50ms)
            count++;
            if (count > 2000) {
                logRunningThreadsInfo();
                count = 0;
            }
        }
    };

    private final ScheduledFuture<?> taskHandler;

    private void logRunningThreadsInfo() {
        synchronized (threadPoolMap) {
            Set<IPoolParameter> keySet = threadPoolMap.keySet();
            Log.i(TAG, "threadPoolMap info start ==>");
            for (IPoolParameter type : keySet) {
                Log.i(TAG, "pool : " + threadPoolMap.get(type) + ";type : " + type);
            }
            Log.i(TAG, "threadPoolMap info end ==>");
        }
    }

    private ThreadPoolManager() {
        // The retry tick starts with no initial delay and runs on the single scheduler thread.
        taskHandler = scheduler.scheduleAtFixedRate(runTaskThread, 0, TASK_QOS_PERIOD, TimeUnit.MILLISECONDS);
    }

    private static ThreadPoolManager instance;

    /**
     * Synchronized so only one manager, and so only one retry scheduler, is created.
     */
    public static synchronized IThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    @Override
    public <T> void execute(ServiceTask<T> task) {
        if (task != null) {
            createOrGetThreadPool(task.getPoolParameter()).execute(task);
        }
    }

    private ServiceThreadPool createOrGetThreadPool(IPoolParameter poolParameter) {
        // The lookup and the insert share one lock, so two threads bringing the same new parameter
        // cannot build two pools for it.
        synchronized (threadPoolMap) {
            ServiceThreadPool serviceThreadPool = threadPoolMap.get(poolParameter);
            if (null == serviceThreadPool) {
                serviceThreadPool = new ServiceThreadPool(poolParameter);
                threadPoolMap.put(poolParameter, serviceThreadPool);
            }
            return serviceThreadPool;
        }
    }

    // 移除已提交的任务
    @Override
    public <T> boolean removeTask(ServiceTask<T> task) {
        if (task == null) {
            Log.w(TAG, "execute mothod removeTask task is null.");
            return true;
        }

        boolean result = false;
        ServiceThreadPool serviceThreadPool = threadPoolMap.get(task.getPoolParameter());
        if (serviceThreadPool != null) {
            if (serviceTaskQueue.contains(task)) {
                result = serviceTaskQueue.remove(task);
            } else {
                result = serviceThreadPool.remove(task);
            }
        }
        return result;
    }

    private class ServiceThreadPool extends ThreadPoolExecutor {

        public ServiceThreadPool(IPoolParameter poolParameter) {
            // Queue size 0 picks a SynchronousQueue: threads are added up to the maximum, and then
            // tasks are rejected. With DefaultPoolParameter that means 10 core threads plus 118
            // extra, and the 129th concurrent task is parked. A positive size picks a bounded
            // ArrayBlockingQueue. Keep-alive is read as milliseconds.
            super(poolParameter.getCorePoolSize(), poolParameter.getMaximumPoolSize(), poolParameter.getKeepAliveTime(),
                    TimeUnit.MILLISECONDS,
                    poolParameter.getPoolQueueSize() == 0 ? new SynchronousQueue<Runnable>()
                            : new ArrayBlockingQueue<Runnable>(poolParameter.getPoolQueueSize()),
                    new CommonThreadFactory(String.valueOf(poolParameter)), handler);
            // Set after super because the constructor has no argument for core-thread timeout.
            allowCoreThreadTimeOut(poolParameter.isAllowCoreThreadTimeOut());
        }
    }

}
