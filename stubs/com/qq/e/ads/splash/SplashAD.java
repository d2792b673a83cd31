// Stand-in for the Tencent GDT ad SDK (com.qq.e), the members the app calls: not the real SDK.
// fetchAndShowIn puts a blank View into the container and answers on the main looper in the SDK's order:
// onADLoaded, onADPresent, onADExposure, onADTick, onADClicked when the view is tapped, then onADDismissed after 5 s;
// an empty app id or pos id gets onNoAD(4001), a pos id without ads (GDTADManager.noAdPosId) onNoAD(5004).
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final String appId;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        GDTADManager.lastPosId = posId;
        Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            main.post(() -> listener.onNoAD(new AdError(4001, "appId or posId is empty")));
            return;
        }
        if (posId.equals(GDTADManager.noAdPosId)) {
            main.post(() -> listener.onNoAD(new AdError(5004, "no ad")));
            return;
        }
        main.post(() -> {
            View view = new View(container.getContext());
            view.setOnClickListener(v -> listener.onADClicked());
            container.removeAllViews();
            container.addView(view);
            listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
            listener.onADPresent();
            listener.onADExposure();
            listener.onADTick(0);
        });
        main.postDelayed(listener::onADDismissed, 5000);
    }
}
