/*
 * Wraps the TTAdSdk ad library in a lazily created singleton that loads and shows splash and
 * rewarded-video ads, and reports every outcome through an ActionListener. Each load method first
 * calls refreshAppId, which reads the app id from PrefsManager and re-runs init when the id
 * changed or the SDK was never initialized. It then creates one TTAdNative on first use and shares
 * it between both ad types. The static appId and initialized fields are shared by init,
 * buildConfig and refreshAppId. A successful load hands the ad to the matching show method, which
 * maps SDK events onto onStart, onStop, onToggle and onResult.
 */
package com.solvera.xiti.ad;

import android.content.Context;
import android.support.annotation.MainThread;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.solvera.xiti.app.LMApplication;
import com.solvera.xiti.request.callback.ActionListener;
import com.v.service.lib.base.utils.PrefsManager;
import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.ui.BaseActivity;
import com.v.service.lib.base.utils.StringUtil;
import com.v.service.lib.base.utils.UIUtils;

import java.util.UUID;

public class AdManager {

    private static AdManager instance;
    private static boolean initialized = false; //是否初始化
    /**
     * Public and mutable: refreshAppId overwrites it with the stored AD_APPID value, and
     * buildConfig reads it, so it must hold the intended id before init runs.
     */
    public static String appId = "";

    private AdManager() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Does nothing while initialized is true. The flag is set only after TTAdSdk.init returns, so
     * an exception leaves it false and both load methods then report AD_SDK_UNINIT. A re-init with
     * a new id needs the flag cleared first, as refreshAppId does.
     */
    public void init(Context context){
        try {
            if (!initialized) {
                TTAdSdk.init(context, buildConfig());
                initialized = true;
                Logger.i("", "TTAdvManager init csjVersion:" + TTAdSdk.getAdManager().getSDKVersion(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the static appId at build time, so a new id takes effect only on the next init call.
     */
    private TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .appName("")
                .titleBarTheme(1)
                .allowShowNotify(true)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(true)
                .needClearTaskReset()
                .build();
    }

    /**
     * Reads AD_APPID, defaulting to the current appId, and leaves everything untouched when
     * StringUtil.isNull says it is empty or it equals "-1". Otherwise it re-initializes when the
     * SDK is uninitialized or the id differs; for example, stored "B" while appId is "A" sets
     * appId to "B", clears initialized and calls init with the application context. The local
     * variable shadows the field, hence the AdManager.appId qualifier.
     */
    private void refreshAppId(){
        String appId = PrefsManager.getInstance().getString("AD_APPID", AdManager.appId);
        if(StringUtil.isNull(appId) || "-1".equals(appId)){
            return;
        }
        if(!initialized || !appId.equals(AdManager.appId)){
            AdManager.appId = appId;
            initialized = false;
            init(LMApplication.getInstance().getApplicationContext());
            Logger.i("", "csj waitCheckInit isInit--->" + initialized, false);
        }
    }

    /**
     * Created on the first load of either kind and reused afterwards; a failed creation leaves it
     * null, so the next load tries again.
     */
    private TTAdNative adNative = null;

    /**
     * Results go to listener: AD_SDK_UNINIT when the SDK or TTAdNative is unavailable,
     * AD_SDK_ERROR on load error or timeout, and OTHER when building or requesting throws. A null
     * listener means outcomes are only logged.
     */
    public void loadSplashAd(String adId, final LinearLayout adLayout, final ActionListener listener){
        refreshAppId();
        if (!initialized) {
            Logger.i("", "loadSplashAd sdk not init....return....", false);
            if(listener != null){
                listener.onResult(AdResultCode.AD_SDK_UNINIT.getCode(), null, AdResultCode.AD_SDK_UNINIT.getMsg());
            }
            return;
        }

        if(adNative == null){
            try {
                adNative = TTAdSdk.getAdManager().createAdNative(LMApplication.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
                adNative = null;
            }
        }
        if(adNative == null){
            if(listener != null){
                listener.onResult(AdResultCode.AD_SDK_UNINIT.getCode(), null, AdResultCode.AD_SDK_UNINIT.getMsg());
            }
            return;
        }
        try {
            int adWidth = BaseActivity.widthPixels;
            // The requested height is the screen height minus two scaled reserved heights. For
            // example, heightPixels 1920 with scaled values 165 and 135 asks for 1620 pixels at
            // full screen width.
            int adHeight = BaseActivity.heightPixels - UIUtils.getInstance(LMApplication.getInstance().getApplicationContext()).getWidth(110) - UIUtils.getInstance(LMApplication.getInstance().getApplicationContext()).getHeight(90);
            Logger.i("", "TTAdvManager loadSplashAd--->imgW:" + adWidth + ", imgH:" + adHeight, false);
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(adWidth, adHeight)
                    .build();

            // The trailing 3000 is the load timeout in milliseconds; when it runs out, onTimeout
            // is called instead of onSplashAdLoad.
            adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                @MainThread
                @Override
                public void onError(int code, String message) {
                    Logger.i("", "TTAdvManager loadSplashAd--->onError-->code:" + code + ", message:" + message, false);
                    if(listener != null){
                        // The SDK error code goes into the second argument as a string, and its
                        // message is appended in brackets to the AD_SDK_ERROR message.
                        listener.onResult(AdResultCode.AD_SDK_ERROR.getCode(), code + "", AdResultCode.AD_SDK_ERROR.getMsg() + "[" + message + "]");
                    }
                }

                @MainThread
                @Override
                public void onTimeout() {
                    Logger.i("", "TTAdvManager loadSplashAd--->onTimeout", false);
                    if(listener != null){
                        listener.onResult(AdResultCode.AD_SDK_ERROR.getCode(), AdResultCode.AD_SDK_ERROR.getCode(), AdResultCode.AD_SDK_ERROR.getMsg() + "");
                    }
                }

                @MainThread
                @Override
                public void onSplashAdLoad(TTSplashAd ad) {
                    Logger.i("", "TTAdvManager loadSplashAd--->onSplashAdLoad", false);
                    // The load callbacks are annotated @MainThread, which is the thread
                    // showSplashAd needs because it changes adLayout's children.
                    showSplashAd(ad, adLayout, listener);
                }
            }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
            if(listener != null){
                listener.onResult(AdResultCode.OTHER.getCode(), null, AdResultCode.OTHER.getMsg() + "[" + e.getLocalizedMessage() + "]");
            }
        }
    }

    /**
     * Reports OTHER without showing anything when the ad or its view is missing, adLayout is null,
     * or BaseActivity.isLastActivityFinish() returns true.
     */
    private void showSplashAd(TTSplashAd ad, LinearLayout adLayout, final ActionListener listener){
        if(ad == null){
            if(listener != null){
                listener.onResult(AdResultCode.OTHER.getCode(), null, AdResultCode.OTHER.getMsg());
            }
            return;
        }
        try {
            View view = ad.getSplashView();
            if(view == null || adLayout == null || BaseActivity.isLastActivityFinish()){
                if(listener != null){
                    listener.onResult(AdResultCode.OTHER.getCode(), null, AdResultCode.OTHER.getMsg());
                }
                return;
            }
            // Clears earlier children so the splash view is the layout's only child.
            adLayout.removeAllViews();
            adLayout.addView(view);

            //设置开屏广告互动监听
            ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                // Click calls onStop, show calls onStart, skip calls onToggle(false) and reaching
                // the end calls onToggle(true), so the toggle flag tells whether the splash ran to
                // its end.
                @Override
                public void onAdClicked(View view, int type) {
                    Logger.i("", "TTAdvManager processScreenOnSplashAdLoad--->onAdClicked type:" + type, false);
                    if(listener != null){
                        listener.onStop();
                    }
                }

                @Override
                public void onAdShow(View view, int type) {
                    Logger.i("", "TTAdvManager processScreenOnSplashAdLoad--->onAdShow type:" + type, false);
                    if(listener != null){
                        listener.onStart();
                    }
                }

                @Override
                public void onAdSkip() {
                    Logger.i("", "TTAdvManager processScreenOnSplashAdLoad--->onAdSkip", false);
                    if(listener != null){
                        listener.onToggle(false);
                    }
                }

                @Override
                public void onAdTimeOver() {
                    Logger.i("", "TTAdvManager processScreenOnSplashAdLoad--->onAdTimeOver", false);
                    if(listener != null){
                        listener.onToggle(true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if(listener != null){
                listener.onResult(AdResultCode.OTHER.getCode(), null, AdResultCode.OTHER.getMsg() + "[" + e.getLocalizedMessage() + "]");
            }
        }
    }

    /**
     * Uses the same SDK-state checks as loadSplashAd, but an exception here reports OTHER without
     * the exception text.
     */
    public void loadRewardVideoAd(String adId, int orientation, final ActionListener listener){
        refreshAppId();
        if (!initialized) {
            Logger.i("", "TTAdvManager loadAwardVideoAd sdk not init....return....", false);
            if(listener != null){
                listener.onResult(AdResultCode.AD_SDK_UNINIT.getCode(), null, AdResultCode.AD_SDK_UNINIT.getMsg());
            }
            return;
        }
        if(adNative == null){
            try {
                adNative = TTAdSdk.getAdManager().createAdNative(LMApplication.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
                adNative = null;
            }
        }
        if(adNative == null){
            if(listener != null){
                listener.onResult(AdResultCode.AD_SDK_UNINIT.getCode(), null, AdResultCode.AD_SDK_UNINIT.getMsg());
            }
            return;
        }
        try {
            AdSlot videoADSlot = new AdSlot.Builder()
                    .setCodeId(adId)
                    .setSupportDeepLink(true)
                    .setRewardName("") // 奖励名称
                    .setRewardAmount(20)  // 奖励数量
                    .setExpressViewAcceptedSize(500, 500) //期望模板广告view的size,单位dp
                    .setUserID(PrefsManager.getInstance().getString("huizLoginUid", UUID.randomUUID().toString()))
                    .setOrientation(orientation)
                    .build();
            adNative.loadRewardVideoAd(videoADSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    Logger.i("", "TTAdvManager loadAwardVideoAd--->onError-->code:" + code + ", message:" + message, false);
                    if(listener != null){
                        listener.onResult(AdResultCode.AD_SDK_ERROR.getCode(), code + "", AdResultCode.AD_SDK_ERROR.getMsg() + "[" + message + "]");
                    }
                }

                // Only logged; showing is started from onRewardVideoAdLoad without waiting for
                // this callback.
                @Override
                public void onRewardVideoCached() {
                    Logger.i("", "TTAdvManager loadAwardVideoAd--->onRewardVideoCached", false);
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    Logger.i("", "TTAdvManager loadAwardVideoAd--->onRewardVideoAdLoad", false);
                    showRewardVideoAd(ad, listener);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if(listener != null){
                listener.onResult(AdResultCode.OTHER.getCode(), null, AdResultCode.OTHER.getMsg());
            }
        }
    }

    /**
     * Reports OTHER when the ad is null or BaseActivity.isLastActivityFinish() is true; otherwise
     * it posts the show to the last activity's UI thread.
     */
    private void showRewardVideoAd(final TTRewardVideoAd ad, final ActionListener listener){
        if(ad == null || BaseActivity.isLastActivityFinish()){
            if(listener != null){
                listener.onResult(AdResultCode.OTHER.getCode(), null, AdResultCode.OTHER.getMsg());
            }
            return;
        }
        //展示广告
        BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The interaction listener is attached before showRewardVideoAd, so the first
                    // show event already reaches it.
                    ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                        // Show calls onStart, bar click calls onStop, completion calls onError, a
                        // playback error sends AD_SDK_ERROR, reward verification forwards its flag
                        // to onToggle, skip calls onToggle(false), and close is only logged.
                        @Override
                        public void onAdShow() {
                            Logger.i("","TTAdvManager processVideoOnRewardVideoAdLoad--->onAdShow", false);
                            if(listener != null){
                                listener.onStart();
                            }
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            Logger.i("","TTAdvManager processVideoOnRewardVideoAdLoad--->onAdVideoBarClick", false);
                            if(listener != null){
                                listener.onStop();
                            }
                        }

                        @Override
                        public void onAdClose() {
                            Logger.i("","TTAdvManager processVideoOnRewardVideoAdLoad--->onAdClose", false);
                        }

                        @Override
                        public void onVideoComplete() {
                            Logger.i("","TTAdvManager processVideoOnRewardVideoAdLoad--->onVideoComplete", false);
                            if(listener != null){
                                listener.onError();
                            }
                        }

                        @Override
                        public void onVideoError() {
                            Logger.i("","TTAdvManager processVideoOnRewardVideoAdLoad--->onVideoError", false);
                            if(listener != null){
                                listener.onResult(AdResultCode.AD_SDK_ERROR.getCode(), AdResultCode.AD_SDK_ERROR.getCode(), AdResultCode.AD_SDK_ERROR.getMsg() + "");
                            }
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                            Logger.i("","TTAdvManager processVideoOnRewardVideoAdLoad--->onRewardVerify-->verify:" + rewardVerify + " ,amount:" + rewardAmount + " ,name:" + rewardName, false);
                            if(listener != null){
                                listener.onToggle(rewardVerify);
                            }
                        }

                        @Override
                        public void onSkippedVideo() {
                            Logger.i("","TTAdvManager processVideoOnRewardVideoAdLoad--->onSkippedVideo", false);
                            if(listener != null){
                                listener.onToggle(false);
                            }
                        }
                    });
                    // The last activity is looked up again when the runnable executes, so the
                    // video opens from whichever activity is last at that moment.
                    ad.showRewardVideoAd(BaseActivity.getLastActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                    if(listener != null){
                        listener.onResult(AdResultCode.OTHER.getCode(), null, AdResultCode.OTHER.getMsg() + "[" + e.getLocalizedMessage() + "]");
                    }
                }
            }
        });
    }
}
