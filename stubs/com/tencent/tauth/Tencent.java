// Stand-in for the Tencent QQ Connect SDK (com.tencent.tauth), the members the app calls: not the real SDK.
// A share completes the way QQ answers a sent share: IUiListener.onComplete({"ret":0}), posted on the main looper.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Tencent {
    /** 最近一次分享的方法名（shareToQQ / shareToQzone / publishToQzone）与参数（供测试观察） */
    public static String lastShareAction;
    public static Bundle lastShareParams;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("shareToQQ", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("shareToQzone", params, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("publishToQzone", params, listener);
    }

    private void share(String action, Bundle params, final IUiListener listener) {
        lastShareAction = action;
        lastShareParams = params;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onComplete(new JSONObject().put("ret", 0));
                } catch (Exception e) {
                    listener.onError(new UiError(-4, e.getMessage(), null));
                }
            }
        });
    }

    /** QQ 的回传结果在 data 的 "key_response"（JSON）里；没有则不处理 */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return handleResultData(data, listener);
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        String response = data == null ? null : data.getStringExtra("key_response");
        if (response == null || listener == null) {
            return false;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (Exception e) {
            listener.onError(new UiError(-4, "json error", response));
        }
        return true;
    }
}
