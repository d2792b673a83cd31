/*
 * Handles a push notification click through the Umeng notify activity: it passes the message body
 * to UmengManager, opens WelcomeActivity and then closes itself.
 */
package com.solvera.xiti.activity;

import android.content.Intent;
import android.os.Bundle;

import com.solvera.xiti.R;
import com.solvera.xiti.ad.UmengManager;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;
import com.v.service.lib.base.log.Logger;

import org.json.JSONObject;

public class ChannelPushRecvActivity extends UmengNotifyClickActivity {

    private static final String TAG = ChannelPushRecvActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.channel_push_layout);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        try {
            String message = intent.getStringExtra("body");
            Logger.i(TAG, "Channel push onMessage body:" + message, false);
            // The body extra holds the push payload as JSON text. dispatchMessage catches its own
            // errors, so this activity still finishes when parsing fails.
            dispatchMessage(message);
            if (!isFinishing()) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dispatchMessage(String message) {
        try {
            // If the body is not valid JSON, this line throws. That skips both the parse and the
            // WelcomeActivity launch.
            UMessage msg = new UMessage(new JSONObject(message));
            UmengManager.getInstance().parsePushMessage(1, msg);
            Intent intent = new Intent(this, WelcomeActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
