// Stand-in for WechatSp of a patched WeChat OpenSDK (com.tencent.mm.opensdk.utils, not in the official SDK):
// not the real SDK. It only keeps the package and appid the next request is sent under (readable by tests).
package com.tencent.mm.opensdk.utils;

import android.content.Context;

public class WechatSp {
    /** 最近一次写入的包名 / appid */
    public static String wxAppPkg;
    public static String wxAppId;

    public static WechatSp with(Context context) {
        return new WechatSp();
    }

    public void putWxAppPkgValue(String pkg) {
        wxAppPkg = pkg;
    }

    public void putWxAppIdValue(String appId) {
        wxAppId = appId;
    }
}
