package com.solvera.xiti.wxapi;

/**
 * 微信授权登录回调
 */
public interface WxLoginCallback {

    void onAuthCode(String code);

    void onAuthResult(String code, String token);

    void onAuthError(int errorCode, String errorMsg);
}
