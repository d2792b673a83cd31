/*
 * Handler that holds a weak reference to an owner object and delivers messages only while that
 * owner has not been garbage collected, so queued messages do not keep the owner alive.
 */
package com.v.service.lib.base.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * handler基类
 *
 * @param <T>
 */
public class BaseHandler<T> extends Handler {

    private static final String TAG = "BaseHandler";

    /**
     * 记录对象,防止内存泄露问题
     */
    private WeakReference<T> weakReference;

    public BaseHandler(T t) {
        super();
        weakReference = new WeakReference<T>(t);
    }

    public BaseHandler(Looper looper, T t) {
        super(looper);
        weakReference = new WeakReference<T>(t);
    }

    public BaseHandler(Callback callback, T t) {
        super(callback);
        weakReference = new WeakReference<T>(t);
    }

    public BaseHandler(Looper looper, Callback callback, T t) {
        super(looper, callback);
        weakReference = new WeakReference<T>(t);
    }

    /**
     * Final, so subclasses cannot bypass the check; messages that arrive after the owner is
     * collected are logged and dropped, reaching neither the callback nor handleMessage.
     */
    @Override final public void dispatchMessage(Message msg) {
        if (weakReference.get() != null) {
            super.dispatchMessage(msg);
        } else {
            Log.i(TAG, "t is null.");
        }
    }
}
