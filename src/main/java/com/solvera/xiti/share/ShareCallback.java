package com.solvera.xiti.share;

/**
 * 分享回调：开始发送、发送成功、失败
 */
public interface ShareCallback {

    void onShareStart(String appId, String packageName);

    void onShareSuccess(String appId, String packageName);

    void onShareFailed(int code, String msg);
}
