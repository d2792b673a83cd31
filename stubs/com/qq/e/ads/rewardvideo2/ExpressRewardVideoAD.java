// Stand-in for the Tencent GDT ad SDK (com.qq.e), the members the app calls: not the real SDK.
// loadAD answers onAdLoaded, onVideoCached; showAD(activity) puts a blank View over the activity and answers onShow,
// onExpose, onReward, onVideoComplete, then removes it and answers onClose (all on the main looper).
// An empty app id or pos id gets onError(4001); showAD before a load gets onError(4014).
package com.qq.e.ads.rewardvideo2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.UUID;

public class ExpressRewardVideoAD {
    private final String appId;
    private final String posId;
    private final ExpressRewardVideoAdListener listener;
    private boolean loaded;

    public ExpressRewardVideoAD(Context context, String appId, String posId, ExpressRewardVideoAdListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        GDTADManager.lastPosId = posId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                listener.onError(new AdError(4001, "appId or posId is empty"));
                return;
            }
            loaded = true;
            listener.onAdLoaded();
            listener.onVideoCached();
        });
    }

    public void showAD(Activity activity) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!loaded || activity == null) {
            main.post(() -> listener.onError(new AdError(4014, "ad not loaded")));
            return;
        }
        loaded = false;
        final View view = new View(activity);
        activity.addContentView(view, new ViewGroup.LayoutParams(-1, -1));
        main.post(() -> {
            listener.onShow();
            listener.onExpose();
            listener.onReward(Collections.<String, Object>singletonMap("transId", UUID.randomUUID().toString()));
            listener.onVideoComplete();
        });
        main.post(() -> {
            ((ViewGroup) view.getParent()).removeView(view);
            listener.onClose();
        });
    }
}
