// Stand-in for the Umeng push/analytics SDK (com.umeng), the members the app calls: not the real SDK.
// The vendor-channel (Xiaomi/Huawei) click target: it hands its intent (extra "body" = the message JSON) to onMessage.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        onMessage(getIntent());
    }

    public void onMessage(Intent intent) {
    }
}
