/*
 * Runs one background thread that drains a queue of LogInfo entries into LogManager.saveLogInfo,
 * so callers of addLogInfo return without doing file I/O. It prunes old logs when it starts and
 * then, after each dequeued entry, once more than 24 hours have passed since the last prune:
 * normal and warn logs keep 7 days, error logs 30. The thread starts on the first getInstance.
 * cancelLog clears the running flag and interrupts the blocking take so the loop ends; entries
 * still queued at that point are not written.
 */
package com.v.service.lib.base.log;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * @description 异步日志存储
 **/
public class LogRunnableTask extends Thread {

    private static LogRunnableTask logRunnableTask;
    /**
     * 上次删除日志的时间戳
     */
    private long lastDeleteTime = 0;

    /**
     * Volatile so a flag cleared by another thread is seen by the loop.
     */
    private volatile boolean isRunning = true;

    /**
     * Unbounded, so adding never blocks or fails for capacity; entries pile up if writing falls
     * behind.
     */
    private LinkedBlockingQueue<LogInfo> logInfoQueue = new LinkedBlockingQueue<LogInfo>();

    /**
     * 删除日志的间隔 ： 24小时
     */
    private static final long DELETE_DELAY_TIME = 86400000;

    public static synchronized LogRunnableTask getInstance() {
        if (logRunnableTask == null) {
            logRunnableTask = new LogRunnableTask();
            // Started inside the synchronized method, so only one thread is ever started.
            logRunnableTask.start();
        }
        return logRunnableTask;
    }

    @Override
    public void run() {
        // The first pruning runs on this thread before any entry is written, using the paths
        // LogManager built in its constructor.
        deleteLogFile();
        lastDeleteTime = System.currentTimeMillis();
        LogInfo logInfo = null;
        while (isRunning()) {
            try {
                // Blocks until an entry arrives; an interrupt from cancelLog lands here and stops
                // the loop.
                logInfo = logInfoQueue.take();
            } catch (InterruptedException e) {
                e.printStackTrace();
                logInfo = null;
                setRunning(false);
            }
            if (logInfo != null) {
                LogManager.getInstance().saveLogInfo(logInfo);
            }
            long curtTime = System.currentTimeMillis();
            // Checked only after an entry is taken, so an idle queue delays pruning. Example: with
            // the last prune at time T and the next entry at T + 30 h, pruning runs then.
            if (curtTime - lastDeleteTime > DELETE_DELAY_TIME) {
                deleteLogFile();
                lastDeleteTime = curtTime;
            }
        }
    }

    /**************************************
     *  @description 删除日志文件
     *
     *
     * **************************************/
    private void deleteLogFile() {
        LogManager.getInstance().deleteLogFile(
                LogManager.getInstance().getLogDirPath(), LogManager.saveLogDate);
        LogManager.getInstance().deleteLogFile(
                LogManager.getInstance().getWarnLogDirPath(), LogManager.saveLogDate);
        LogManager.getInstance().deleteLogFile(
                LogManager.getInstance().getErrorLogDirPath(),
                LogManager.saveErrorLogDate);
    }

    /**************************************
     *  @description 添加日志信息
     *
     *  @param logInfo  日志对象
     * **************************************/
    public void addLogInfo(LogInfo logInfo) {
        if (logInfoQueue != null) {
            // LinkedBlockingQueue rejects null, so a null logInfo throws NullPointerException
            // here.
            logInfoQueue.add(logInfo);
        }
    }

    public void cancelLog() {
        // The flag is cleared first so the loop exits on its next check even if the interrupt
        // arrives while an entry is being saved.
        setRunning(false);
        interrupt();
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

}
