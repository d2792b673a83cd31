// Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads), the members the app calls: not the real SDK.
// load() downloads the video (onVideoDownloadSuccess); show() then puts a blank View over the activity and answers
// onAdShow, playCompletion, then removes it and answers onAdClose, all on the main looper. As in the SDK, show()
// needs a load() first: without one, or with an empty app sid or ad place id, the answer is onAdFailed.
package com.baidu.mobads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.AdView;

public class RewardVideoAd {

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();
    }

    private final Context context;
    private final String adPlaceId;
    private final RewardVideoAdListener listener;
    private boolean loaded;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener, boolean useSurfaceView) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        AdView.lastAdPlaceId = adPlaceId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(AdView.appSid) || TextUtils.isEmpty(adPlaceId)) {
                listener.onAdFailed("appsid or adPlaceId is empty");
                return;
            }
            loaded = true;
            listener.onVideoDownloadSuccess();
        });
    }

    public void show() {
        Handler main = new Handler(Looper.getMainLooper());
        if (!loaded || !(context instanceof Activity)) {
            main.post(() -> listener.onAdFailed("ad not loaded, call load() first"));
            return;
        }
        loaded = false;
        final View view = new View(context);
        ((Activity) context).addContentView(view, new ViewGroup.LayoutParams(-1, -1));
        main.post(() -> {
            listener.onAdShow();
            listener.playCompletion();
        });
        main.post(() -> {
            ((ViewGroup) view.getParent()).removeView(view);
            listener.onAdClose(1.0f);
        });
    }
}
