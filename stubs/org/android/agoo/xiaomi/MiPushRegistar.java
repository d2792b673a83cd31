// Stand-in for Umeng's Xiaomi push channel (org.android.agoo.xiaomi): not the real SDK. The vendor channel
// only registers on a Xiaomi device; here it does nothing.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
    }
}
