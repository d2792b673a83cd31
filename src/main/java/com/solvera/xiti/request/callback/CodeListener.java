/*
 * Single-method callback that reports an integer code together with its message text.
 */
package com.solvera.xiti.request.callback;

public interface CodeListener {
    void onCodeChange(int code, String msg);
}
