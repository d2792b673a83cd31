// Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads), the members the app calls: not the real SDK.
// Only the static app-id setting is used; the stand-ins read it from here, and record the last ad place asked for.
package com.baidu.mobads;

import android.content.Context;

public class AdView {
    public static String appSid;
    /** 最近一次请求的广告位 id（供测试观察） */
    public static String lastAdPlaceId;
    /** 没有广告可填充的广告位 id（供测试设置），开屏得到 onAdFailed */
    public static String noAdPlaceId;

    public static void setAppSid(Context context, String sid) {
        appSid = sid;
    }
}
