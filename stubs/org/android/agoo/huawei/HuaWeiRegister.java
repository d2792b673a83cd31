// Stand-in for Umeng's Huawei push channel (org.android.agoo.huawei): not the real SDK. The vendor channel
// only registers on a Huawei device; here it does nothing.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application application) {
    }
}
