/*
 * Callback that reports whether an asynchronous operation succeeded.
 */
package com.solvera.xiti.ad.calendar;

public interface BooleanCallback {
    void onComplete(boolean success);
}
