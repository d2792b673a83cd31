// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), the members the app calls: not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    String getSDKVersion();

    TTAdNative createAdNative(Context context);
}
