/*
 * A click listener that drops any click arriving within a lock window (750 ms by default) of the
 * last accepted click and passes the rest to onClickAvoidForce, which subclasses implement in
 * place of onClick.
 */
package com.v.service.lib.base.listener;

import android.view.View;

/**
 * @description 避免多次点击
 **/
public abstract class OnClickAvoidForceListener implements View.OnClickListener {

    private static final long LOCK_TIME = 750;
    private long durationTime = LOCK_TIME;
    private long lastOnClickTime = 0;

    @Override
    public void onClick(View v) {
        if (isSmoothClick()) {
            onClickAvoidForce(v);
        }
    }

    public void setLockTime(long time) {
        durationTime = time;
        // Clearing the timestamp makes the next click always accepted.
        lastOnClickTime = 0;
    }

    private boolean isSmoothClick() {
        long currTime = System.currentTimeMillis();
        // A negative lock time is replaced by the default on the next click.
        if (durationTime < 0) {
            durationTime = LOCK_TIME;
        }
        boolean flag = true;
        if (lastOnClickTime == 0) {
            lastOnClickTime = currTime;
        } else {
            // Rejected clicks leave lastOnClickTime unchanged, so the window counts from the last
            // accepted click. Example: accepted at 1000 ms, a click at 1600 is dropped (600 <=
            // 750) and a click at 1800 passes (800). Math.abs also drops clicks if the clock moves
            // back within the window.
            if (Math.abs(currTime - lastOnClickTime) <= durationTime) {
                flag = false;
            } else {
                lastOnClickTime = currTime;
            }
        }
        return flag;
    }

    public abstract void onClickAvoidForce(View v);
}
