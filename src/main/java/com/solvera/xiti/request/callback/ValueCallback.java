/*
 * Generic callback that hands over typed data through onData, or an integer code and message
 * through onCode.
 */
package com.solvera.xiti.request.callback;

public interface ValueCallback<T> {

    void onData(T data);

    void onCode(int code, String msg);
}
