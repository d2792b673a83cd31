// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), the members the app calls: not the real SDK.
// Ads answer on the main looper in the SDK's order: a splash is loaded (its view is a blank View), then shown once its
// listener is set, clicked when its view is tapped, and timed over after 5 s; a reward video is loaded and cached, then
// shown over the activity as a blank View, completed, rewarded and closed. An empty app id (40003) or code id (40005)
// gets onError instead, and so does a code id the ad network has no ad for (noAdCodeId: 20001).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class TTAdSdk {
    /** 最近一次请求的广告位 id（供测试观察） */
    public static String lastCodeId;
    /** 没有广告可填充的广告位 id（供测试设置） */
    public static String noAdCodeId;
    private static TTAdConfig config;

    private static final TTAdManager MANAGER = new TTAdManager() {
        @Override
        public String getSDKVersion() {
            return "stand-in";
        }

        @Override
        public TTAdNative createAdNative(Context context) {
            return new AdNative(context);
        }
    };

    public static TTAdManager init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        return MANAGER;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static String message(int err) {
        return err == 40003 ? "app id is empty" : err == 40005 ? "code id is empty" : "no ad";
    }

    private static class AdNative implements TTAdNative {
        private final Context context;

        AdNative(Context context) {
            this.context = context;
        }

        private int error(AdSlot slot) {
            lastCodeId = slot.getCodeId();
            if (config == null || TextUtils.isEmpty(config.getAppId())) {
                return 40003;
            }
            if (TextUtils.isEmpty(slot.getCodeId())) {
                return 40005;
            }
            return slot.getCodeId().equals(noAdCodeId) ? 20001 : 0;
        }

        @Override
        public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeout) {
            final int err = error(slot);
            post(() -> {
                if (err != 0) {
                    listener.onError(err, message(err));
                } else {
                    listener.onSplashAdLoad(new Splash(new View(context)));
                }
            });
        }

        @Override
        public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
            final int err = error(slot);
            post(() -> {
                if (err != 0) {
                    listener.onError(err, message(err));
                } else {
                    listener.onRewardVideoAdLoad(new Reward(slot));
                    listener.onRewardVideoCached();
                }
            });
        }
    }

    private static class Splash implements TTSplashAd {
        private final View view;

        Splash(View view) {
            this.view = view;
        }

        @Override
        public View getSplashView() {
            return view;
        }

        @Override
        public void setSplashInteractionListener(final AdInteractionListener listener) {
            view.setOnClickListener(v -> listener.onAdClicked(v, 1));
            post(() -> listener.onAdShow(view, 1));
            new Handler(Looper.getMainLooper()).postDelayed(listener::onAdTimeOver, 5000);
        }
    }

    private static class Reward implements TTRewardVideoAd {
        private final AdSlot slot;
        private RewardAdInteractionListener listener;

        Reward(AdSlot slot) {
            this.slot = slot;
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            final View view = new View(activity);
            activity.addContentView(view, new ViewGroup.LayoutParams(-1, -1));
            post(() -> {
                if (listener != null) {
                    listener.onAdShow();
                    listener.onVideoComplete();
                    listener.onRewardVerify(true, slot.getRewardAmount(), slot.getRewardName(), 0, "");
                }
            });
            post(() -> {
                ((ViewGroup) view.getParent()).removeView(view);
                if (listener != null) {
                    listener.onAdClose();
                }
            });
        }
    }
}
