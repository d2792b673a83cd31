// Stand-in for the Tencent GDT ad SDK (com.qq.e), the members the app calls: not the real SDK.
// loadAD answers onADLoad, onVideoCached; showAD puts a blank View over the activity and answers onADShow,
// onADExpose, onReward, onVideoComplete, then removes it and answers onADClose (all on the main looper).
// An empty app id or pos id gets onError(4001); showAD before a load gets onError(4014).
package com.qq.e.ads.rewardvideo;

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

public class RewardVideoAD {
    private final Context context;
    private final String appId;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.context = context;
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
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD() {
        Handler main = new Handler(Looper.getMainLooper());
        if (!loaded || !(context instanceof Activity)) {
            main.post(() -> listener.onError(new AdError(4014, "ad not loaded")));
            return;
        }
        loaded = false;
        final View view = new View(context);
        ((Activity) context).addContentView(view, new ViewGroup.LayoutParams(-1, -1));
        main.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onReward(Collections.<String, Object>singletonMap("transId", UUID.randomUUID().toString()));
            listener.onVideoComplete();
        });
        main.post(() -> {
            ((ViewGroup) view.getParent()).removeView(view);
            listener.onADClose();
        });
    }
}
