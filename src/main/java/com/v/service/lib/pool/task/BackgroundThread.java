/*
 * Runs registered background items as a single task on the shared thread pool, checking them about
 * once a minute. A lazily created singleton holds the item list. start submits the polling loop,
 * and stop clears the flag, withdraws the task, empties the list and drops the singleton.
 */
package com.v.service.lib.pool.task;

import com.v.service.lib.pool.core.RunnableTask;
import com.v.service.lib.pool.core.ServiceTask;
import com.v.service.lib.pool.core.ThreadPoolFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 后台线程管理
 */
public class BackgroundThread {
    private static BackgroundThread backgroundThread = null;

    /**
     * Copy-on-write, so items can be added or removed while the loop iterates over a snapshot.
     */
    private List<BackgroundThreadItem> threadItemList = new CopyOnWriteArrayList<>();
    /**
     * Volatile so a stop from another thread reaches the loop, which checks it before each pass
     * and before sleeping.
     */
    private volatile boolean isRunning = false;
    private RunnableTask backgroundTask = new RunnableTask() {
        @Override
        public void run() {
            while (isRunning == true) {
                try {
                    for (BackgroundThreadItem item : threadItemList) {
                        item.run();
                    }
                }
                catch (Exception ex) {
                    // An exception from one item skips the remaining items for this pass only.
                    ex.printStackTrace();
                }

                try {
                    if (isRunning == true) {
                        // 每分钟轮询一次
                        Thread.sleep(60000L);
                    }
                }
                catch (Exception ex1) {
                    ex1.printStackTrace();

                    // A failed or interrupted sleep ends the loop, after which the list is
                    // cleared.
                    isRunning = false;
                }
            }

            if (threadItemList != null) {
                try {
                    threadItemList.clear();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };
    /**
     * One task instance is reused, so removeTask in stop targets the same object start submitted.
     */
    private final ServiceTask<Void> futureTask = new ServiceTask<>(backgroundTask);

    public static synchronized BackgroundThread getInstance() {
        if (backgroundThread == null) {
            backgroundThread = new BackgroundThread();
        }

        return backgroundThread;
    }

    public void start() {
        isRunning = true;

        ThreadPoolFactory.getIThreadPoolManager().execute(futureTask);
    }

    public void stop() {
        isRunning = false;

        if (futureTask != null) {
            ThreadPoolFactory.getIThreadPoolManager().removeTask(futureTask);
        }

        if (threadItemList != null) {
            threadItemList.clear();
        }

        // The next getInstance call builds a fresh instance.
        backgroundThread = null;
    }

    public void addThreadItem(final BackgroundThreadItem item) {
        if (item != null && threadItemList != null) {
            threadItemList.add(item);
        }
    }

    public void removeThreadItem(final BackgroundThreadItem item) {
        if (item != null && threadItemList != null) {
            threadItemList.remove(item);
        }
    }
}
