/*
 * Base for periodic jobs: each poll calls run, which runs doInBackground only after the cycle has
 * elapsed.
 */
package com.v.service.lib.pool.task;

import java.util.Date;

/**
 * 后台线程项
 */
public abstract class BackgroundThreadItem {
    // 一分钟的毫秒数
    private int timeUnit = 60000;
    private long lastDoneTime = 0;

    public abstract long getCycleTimeByMinutes();

    public void run() {
        long currentTime = new Date().getTime();
        // With a cycle of 5, a gap of exactly 300000 ms is skipped; lastDoneTime 0 lets the first
        // call run.
        if (currentTime - this.lastDoneTime <= this.getCycleTimeByMinutes() * timeUnit) {
            return;
        }

        this.lastDoneTime = currentTime;

        this.doInBackground();
    }

    public abstract void doInBackground();
}
