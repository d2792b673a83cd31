// Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads), the members the app calls: not the real SDK.
// Constructing it loads and shows: a blank View goes into the container and the listener gets onADLoaded,
// onAdPresent, onAdClick when the view is tapped, then onAdDismissed after 5 s, on the main looper; an empty app sid
// or ad place id, or a place without ads (AdView.noAdPlaceId), gets onAdFailed.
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
        if (adPlaceId.equals(AdView.noAdPlaceId)) {
            main.post(() -> listener.onAdFailed("no ad"));
            return;
        }
        main.post(() -> {
            View view = new View(container.getContext());
            view.setOnClickListener(v -> listener.onAdClick());
            container.removeAllViews();
            container.addView(view);
            listener.onADLoaded();
            listener.onAdPresent();
        });
        main.postDelayed(listener::onAdDismissed, 5000);
    }
}
