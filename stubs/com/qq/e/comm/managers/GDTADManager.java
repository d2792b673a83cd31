// Stand-in for the Tencent GDT ad SDK (com.qq.e), the members the app calls: not the real SDK.
package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;

public class GDTADManager {
    /** 最近一次请求的广告位 id（供测试观察） */
    public static String lastPosId;
    /** 没有广告可填充的广告位 id（供测试设置），开屏得到 onNoAD(5004) */
    public static String noAdPosId;
    private static final GDTADManager INSTANCE = new GDTADManager();

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        return !TextUtils.isEmpty(appId);
    }
}
