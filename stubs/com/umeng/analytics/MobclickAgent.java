// Stand-in for the Umeng push/analytics SDK (com.umeng), the members the app calls: not the real SDK.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    /** 最近一次上报的错误（供测试观察） */
    public static String lastError;

    public static void reportError(Context context, String error) {
        lastError = error;
    }
}
