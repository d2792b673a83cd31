/*
 * Callback contract for start, stop, result, visibility toggle, show and error notifications, with
 * results passed as three strings.
 */
package com.solvera.xiti.request.callback;

public interface ActionListener {

    void onStart();
    void onStop();
    void onResult(String resultType, String resultCode, String resultMsg);
    void onToggle(boolean visible);

    void onShow();
    void onError();
}
