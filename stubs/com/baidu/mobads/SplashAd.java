// Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads), the members the app calls: not the real SDK.
// Constructing it loads and shows: a blank View goes into the container and the listener gets onADLoaded,
// onAdPresent, then onAdDismissed on the main looper; an empty app sid or ad place id gets onAdFailed.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {

    public SplashAd(Context context, final ViewGroup container, final SplashAdListener listener, String adPlaceId, boolean canClick) {
        AdView.lastAdPlaceId = adPlaceId;
        Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(AdView.appSid) || TextUtils.isEmpty(adPlaceId)) {
            main.post(() -> listener.onAdFailed("appsid or adPlaceId is empty"));
            return;
        }
        main.post(() -> {
            container.removeAllViews();
            container.addView(new View(container.getContext()));
            listener.onADLoaded();
            listener.onAdPresent();
        });
        main.post(listener::onAdDismissed);
    }
}
