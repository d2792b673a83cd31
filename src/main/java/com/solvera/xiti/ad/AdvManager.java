/*
 * Picks, loads and shows open-screen (splash) ads and rewarded-video ads through the SDK named by
 * the stored "AD_PLATFORM" tag, and logs each step as an InnerLogRequest event. Settings reach
 * preferences either through saveAdConfig or directly through
 * refreshAdvInfoThenShowRewardVideoAdv, and the show methods read them back from those keys, so
 * saving has to happen before showing. The open-screen path is gated by time slots, by a per-slot
 * daily count kept under date-stamped preference keys, and by a minimum interval measured from the
 * in-memory lastOpenAdTime. SDK callbacks are turned into ActionListener calls: onStart for a
 * visible ad, onStop for a click, onToggle for a dismissal or an earned reward, onError for a
 * finished reward video, and onResult for failures.
 */
package com.solvera.xiti.ad;

import android.widget.LinearLayout;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.solvera.xiti.app.LMApplication;
import com.solvera.xiti.request.AddAdFailTimesRequest;
import com.solvera.xiti.request.InnerLogRequest;
import com.solvera.xiti.request.OpenImgRequest;
import com.solvera.xiti.request.callback.ActionListener;
import com.solvera.xiti.request.callback.ValueCallback;
import com.solvera.xiti.request.response.AdvCommonInfo;
import com.solvera.xiti.request.response.CommonImgInfo;
import com.v.service.lib.base.utils.PrefsManager;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAdListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;
import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.ui.BaseActivity;
import com.v.service.lib.base.utils.FastJsonUtil;
import com.v.service.lib.base.utils.NetworkUtil;
import com.v.service.lib.base.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance. Its instance state (lastOpenAdTime,
 * adPageTags and the held reward ads) lives only in memory, while all ad configuration lives in
 * PrefsManager.
 */
public class AdvManager {
    /**
     * Last app id handed to the matching SDK init. refreshAdvInfoThenShowRewardVideoAdv also uses
     * these as fallbacks, and initGdt/initBd use them as defaults when reading the shared
     * "AD_APPID" preference.
     */
    public static String gdtAppId = "";
    public static String bdAppId = "";

    private static AdvManager instance = null;

    private static boolean sdkReady = false;
    /**
     * Wall-clock millis of the last open-screen attempt that passed the time checks. The value 0
     * means none yet in this process, which isIntervalElapsed treats as allowed, and because the
     * field is not persisted the interval starts over with each process.
     */
    private long lastOpenAdTime = 0;
    /**
     * Comma-joined tags built by appendAdPageTag and sent with every OpenImgRequest from this
     * class.
     */
    public String adPageTags = "";

    private AdvManager(){

    }

    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls still
     * share one object.
     */
    public static synchronized AdvManager getInstance() {
        if (instance == null) {
            instance = new AdvManager();
        }

        return instance;
    } 

    /**
     * Static flags that let initGdt and initBd skip re-initialising while the stored app id is
     * unchanged.
     */
    private static boolean gdtInit = false;
    private static boolean bdInit = false;

    /**
     * Kept in fields because the load callbacks read them to show the ad once it is ready. Each
     * new reward request replaces the previous object.
     */
    private RewardVideoAD gdtRewardVideoAd;
    private ExpressRewardVideoAD expressRewardVideoAd;
    private RewardVideoAd bdRewardVideoAd;

    /**
     * Reads the app id from "AD_APPID", defaulting to the current gdtAppId, and returns without
     * change when it is empty or "-1", which leaves gdtInit as it was. The SDK is initialised only
     * when not yet done or when the stored id differs. gdtInit takes the SDK's own return value,
     * so callers must check it after calling.
     */
    public synchronized void initGdt() {
        String savedAppId = PrefsManager.getInstance().getString("AD_APPID", AdvManager.gdtAppId);
        if (StringUtil.isNull(savedAppId) || "-1".equals(savedAppId)) {
            return;
        }
        if (!gdtInit || !savedAppId.equals(AdvManager.gdtAppId)) {
            AdvManager.gdtAppId = savedAppId;
            AdvManager.gdtInit = GDTADManager.getInstance().initWith(LMApplication.getInstance().getApplicationContext(), AdvManager.gdtAppId);
            Logger.i("AdvManager", "waitCheckGDTInit isGDTInit--->"+gdtInit, false);
        }
    }

    /**
     * Follows the same id rules as initGdt and reads the same "AD_APPID" key. bdInit is cleared
     * before the SDK calls and set only after they return, so if setAppSid throws, bdInit stays
     * false and the next call tries again.
     */
    public synchronized void initBd() {
        String savedAppId = PrefsManager.getInstance().getString("AD_APPID", AdvManager.bdAppId);
        if (StringUtil.isNull(savedAppId) || "-1".equals(savedAppId)) {
            return;
        }
        if (!bdInit || !savedAppId.equals(AdvManager.bdAppId)) {
            bdInit = false;
            AdvManager.bdAppId = savedAppId;
            AdView.setAppSid(LMApplication.getInstance().getApplicationContext(), AdvManager.bdAppId);
            AdSettings.setSupportHttps(false);
            bdInit = true;
            Logger.i("AdvManager", "waitCheckBDInit isBDInit--->"+bdInit, false);
        }
    }

    /**
     * Returns true only when the code equals AD_SDK_ERROR and both a platform tag and a login
     * token are stored. Any other code, or a missing value, gives false. Example: AD_SDK_ERROR
     * with "AD_PLATFORM"="AD_TX" but no "huizLoginToken" gives false. The ext code and message are
     * only logged.
     */
    public synchronized boolean needRetryRefresh(String advErrorCode, String advErrorCodeExt, String advErrorMsg){
        Logger.i("AdvManager", "checkIfNeedRetryRefreshAd code--->"+advErrorCode + " ,codeExt:" + advErrorCodeExt + " ,msg:" + advErrorMsg, false);

        boolean isNeedRetry = false;
        if (!StringUtil.isNull(advErrorCode) && AdResultCode.AD_SDK_ERROR.getCode().equals(advErrorCode)) {
            String advPlatformTag = PrefsManager.getInstance().getString("AD_PLATFORM", null);
            String lastLMToken = PrefsManager.getInstance().getString("huizLoginToken", null);
            // A non-empty token is logged as "***", so only a missing token is printed as its real
            // value.
            Logger.i("AdvManager", "checkIfNeedRetryRefreshAd advPlatformTag--->"+advPlatformTag + " ,lastLMToken:" + (StringUtil.isNull(lastLMToken) ? lastLMToken : "***"), false);

            if (!StringUtil.isNull(advPlatformTag) && !StringUtil.isNull(lastLMToken)) {
                isNeedRetry = true;
            }
        }

        Logger.i("AdvManager", "checkIfNeedRetryRefreshAd ret--->"+isNeedRetry, false);

        return isNeedRetry;

    }

    /**
     * Fetches fresh settings with an OpenImgRequest whose first argument is "0", then runs
     * showOpenScreenAdv on the UI thread. With no network the listener gets NO_NETWORK at once. If
     * the last activity is already finished, nothing runs and the listener is never called. The
     * response object is not read here, because showOpenScreenAdv takes everything from
     * preferences.
     */
    public void requestAdIdThenShowOpenScreenAdv(final String ver, final LinearLayout layout, final boolean needCheckTimes, final ActionListener listener){
        if (!NetworkUtil.isNetworkConnected(BaseActivity.getLastActivity())) {
            if (listener != null) {
                listener.onResult(AdResultCode.NO_NETWORK.getCode(), null, AdResultCode.NO_NETWORK.getMsg());
            }
            return;
        }

        if (!BaseActivity.isLastActivityFinish()) {
            // Both the request and the follow-up show are posted to the last activity's UI thread.
            // The finished check is repeated before the second post because the activity may close
            // while the request is in flight.
            BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new OpenImgRequest("0", null, AdvManager.this.adPageTags, new ValueCallback() {
                        @Override
                        public void onData(Object data) {
                            if (!BaseActivity.isLastActivityFinish()) {
                                BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showOpenScreenAdv(layout, needCheckTimes, listener);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onCode(int code, String msg) {
                            if (listener != null) {
                                // The server's numeric code travels as resultCode, and its message
                                // is appended to GET_ADID_ERROR's message after a comma.
                                listener.onResult(AdResultCode.GET_ADID_ERROR.getCode(), ""+code, AdResultCode.GET_ADID_ERROR.getMsg() + ","+msg);
                            }
                        }
                    }).send();
                }
            });
        }
    }

    /**
     * Runs a fixed chain of checks, each of which ends the call with one onResult code. A switch
     * set to "0", no platform or no layout gives AD_CLOSE. An unknown platform gives
     * AD_PLATFORM_NOT_SUPPORT. Being outside a slot, over the slot's count or inside the interval
     * gives NOT_IN_TIME. No open-screen ad id gives GET_ADID_ERROR. Only after all of these does
     * it call onShow, log the request and hand off to the platform method. Any exception becomes
     * OTHER.
     */
    public void showOpenScreenAdv(final LinearLayout layout, final boolean needCheckTimes, final ActionListener listener){
        try {
            // A missing switch defaults to "0", so open-screen ads stay off until a switch value
            // has been stored.
            String advShowTag = PrefsManager.getInstance().getString("OPEN_AD_SWITCH", "0");
            String advPlatform = PrefsManager.getInstance().getString("AD_PLATFORM", null);
            Logger.i("AdvManager", "checkThenShowOpenScreenAdv advShowTag："+advShowTag + ", advPlatform:" + advPlatform, false);

            if ("0".equals(advShowTag) || StringUtil.isNull(advPlatform) || layout == null) {
                //不展示
                if (listener != null) {
                    listener.onResult(AdResultCode.AD_CLOSE.getCode(), null, AdResultCode.AD_CLOSE.getMsg());
                }
                return;
            }
            if (!isSupportedPlatform(advPlatform)) {
                //无当前广告平台sdk
                if (listener != null) {
                    listener.onResult(AdResultCode.AD_PLATFORM_NOT_SUPPORT.getCode(), null, AdResultCode.AD_PLATFORM_NOT_SUPPORT.getMsg());
                }
                Logger.i("AdvManager", "checkThenShowOpenScreenAdv no this platform adv sdk...return", false);
                return;
            }

            //判断是否在弹出广告时段
            String advPopCount = null;
            String adDayZoneTag = null;
            if (needCheckTimes) {
                // checkCanShowPopAdv returns null when a show is not allowed now. Otherwise it
                // returns the day-slot key and its current count, both null when the slot has no
                // count limit.
                String[] ret = checkCanShowPopAdv(lastOpenAdTime);
                Logger.i("AdvManager", "checkThenShowOpenScreenAdv checkIfCanShowDnPopAdv ret:"+ret, false);
                if (ret == null) {
                    if (listener != null) {
                        listener.onResult(AdResultCode.NOT_IN_TIME.getCode(), null, AdResultCode.NOT_IN_TIME.getMsg());
                    }

                    return;
                }

                // The next count is prepared here but stored only by the platform callbacks once
                // the ad actually appears, so a failed load does not use up the slot. Example: ret
                // = [key, "2"] gives advPopCount "3".
                if (!StringUtil.isNull(ret[0]) && !StringUtil.isNull(ret[1])) {
                    adDayZoneTag = ret[0];
                    int curZoneCount = Integer.valueOf(ret[1]);
                    advPopCount = "" + (curZoneCount + 1);
                }

                // Set as soon as the time checks pass, before the ad id check or any load, so a
                // later failure still starts the interval.
                lastOpenAdTime = System.currentTimeMillis();
            }

            //开始展示
            String openScreenAdvId = PrefsManager.getInstance().getString("AD_OPEN_APP_LOCATION_ID", null);
            Logger.i("AdvManager", "checkThenShowOpenScreenAdv openScreenAdvId："+openScreenAdvId, false);
            if (StringUtil.isNull(openScreenAdvId)) {
                if (listener != null) {
                    listener.onResult(AdResultCode.GET_ADID_ERROR.getCode(), null, AdResultCode.GET_ADID_ERROR.getMsg());
                }
                return;
            }

            // onShow fires before the platform method runs, so it marks that a request is
            // starting. The visible ad is signalled later through onStart.
            if (listener != null) {
                listener.onShow();
            }

            reportAdEvent("0507", "7", "OPEN_APP_AD_REQUEST", advPlatform, openScreenAdvId, false);

            // This chain repeats the four tags in isSupportedPlatform. A new platform has to be
            // added in both places, or the earlier check rejects it.
            if ("AD_DN".equals(advPlatform)) {
                showOpenScreenNoop(openScreenAdvId, layout, adDayZoneTag, advPopCount, listener);
            } else if ("AD_CSJ".equals(advPlatform)) {
                showCsjOpenScreenAdv(openScreenAdvId, layout, adDayZoneTag, advPopCount, listener);
            } else if ("AD_TX".equals(advPlatform)) {
                showGdtOpenScreenAdv(openScreenAdvId, layout, adDayZoneTag, advPopCount, listener);
            } else if ("AD_BDLM".equals(advPlatform)) {
                showBdOpenScreenAdv(openScreenAdvId, layout, adDayZoneTag, advPopCount, listener);
            } else {
                //无当前广告平台sdk
                Logger.i("AdvManager", "checkThenShowOpenScreenAdv no this platform adv sdk...return", false);
                if (listener != null) {
                    listener.onResult(AdResultCode.AD_PLATFORM_NOT_SUPPORT.getCode(), null, AdResultCode.AD_PLATFORM_NOT_SUPPORT.getMsg());
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResult(AdResultCode.OTHER.getCode(), null, AdResultCode.OTHER.getMsg());
            }
        }
    }

    /**
     * Whitelist of platform tags shared by the open-screen and reward paths. The comparison is
     * exact and case-sensitive.
     */
    private boolean isSupportedPlatform(String platform) {
        return "AD_DN".equals(platform)
                || "AD_CSJ".equals(platform)
                || "AD_TX".equals(platform)
                || "AD_BDLM".equals(platform);
    }

    private void showOpenScreenNoop(final String openScreenAdvId, final LinearLayout layout, final String adDayZoneTag, final String advPopCount, final ActionListener listener){
    }

    /**
     * Delegates loading to AdManager and passes each callback on to the caller's listener
     * unchanged. On top of that, onStart stores the slot count and logs the show event, and onStop
     * logs the click event.
     */
    private void showCsjOpenScreenAdv(final String openScreenAdvId, final LinearLayout layout, final String adDayZoneTag, final String advPopCount, final ActionListener listener){
        AdManager.getInstance().loadSplashAd(openScreenAdvId, layout, new ActionListener() {
            @Override
            public void onResult(String resultType, String resultCode, String resultMsg) {
                if (listener != null) {
                    listener.onResult(resultType, resultCode, resultMsg);
                }
            }

            @Override
            public void onShow() {
                if (listener != null) {
                    listener.onShow();
                }
            }

            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }

                // Stores the count prepared in showOpenScreenAdv under the date-and-slot key. This
                // is skipped when no slot limit applied.
                if (!StringUtil.isNull(adDayZoneTag) && !StringUtil.isNull(advPopCount)) {
                    PrefsManager.getInstance().putString(adDayZoneTag, advPopCount);
                }

                AdvManager.this.reportAdEvent("0501", "7",  "OPEN_APP_AD_SHOW", "AD_CSJ", openScreenAdvId, false);
            }

            @Override
            public void onStop() {
                if (listener != null) {
                    listener.onStop();
                }

                AdvManager.this.reportAdEvent("0502", "7", "OPEN_APP_AD_CLICK", "AD_CSJ", openScreenAdvId, false);
            }

            @Override
            public void onError() {

            }

            @Override
            public void onToggle(boolean isDismiss) {
                if (listener != null) {
                    listener.onToggle(isDismiss);
                }
            }
        });
    }

    /**
     * Initialises the SDK on demand and reports AD_SDK_UNINIT when that did not succeed. The
     * splash is built on the last activity and fetched straight into layout. Its callbacks map
     * dismissal to onToggle(true), no fill to onResult carrying the SDK error code, appearance to
     * onStart and a click to onStop.
     */
    private void showGdtOpenScreenAdv(final String openScreenAdvId, final LinearLayout layout, final String adDayZoneTag, final String advPopCount, final ActionListener listener){
        initGdt();
        if (!gdtInit) {
            Logger.i("AdvManager", "initThenShowGDTOpenScreenAdv sdk not init....return....", false);
            if (listener != null) {
                listener.onResult(AdResultCode.AD_SDK_UNINIT.getCode(), null, AdResultCode.AD_SDK_UNINIT.getMsg());
            }
            return;
        }

        // Uses gdtAppId as just refreshed by initGdt, so it matches the stored "AD_APPID".
        new SplashAD(BaseActivity.getLastActivity(), AdvManager.gdtAppId, openScreenAdvId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                if (listener != null) {
                    listener.onToggle(true);
                }
            }

            @Override
            public void onNoAD(AdError error) {
                if (listener != null) {
                    listener.onResult(AdResultCode.AD_SDK_ERROR.getCode(), ""+error.getErrorCode(), AdResultCode.AD_SDK_ERROR.getMsg() + "["+error.getErrorMsg()+"]");
                }
            }

            @Override
            public void onADPresent() {
                if (listener != null) {
                    listener.onStart();
                }

                // The count is stored only on presentation, the same rule as on the CSJ path.
                if (!StringUtil.isNull(adDayZoneTag) && !StringUtil.isNull(advPopCount)) {
                    PrefsManager.getInstance().putString(adDayZoneTag, advPopCount);
                }

                AdvManager.this.reportAdEvent("0501", "7",  "OPEN_APP_AD_SHOW", "AD_TX", openScreenAdvId, false);
            }

            @Override
            public void onADClicked() {
                if (listener != null) {
                    listener.onStop();
                }

                AdvManager.this.reportAdEvent("0502", "7", "OPEN_APP_AD_CLICK", "AD_TX", openScreenAdvId, false);
            }

            @Override
            public void onADTick(long millisUntilFinished) {

            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADLoaded(long expireTimestamp) {

            }
        }).fetchAndShowIn(layout);
    }


    /**
     * Same shape as showGdtOpenScreenAdv, for the SDK whose app id is set through AdView. Building
     * SplashAd with the layout and listener is the only call made; no separate load or show call
     * follows it here.
     */
    private void showBdOpenScreenAdv(final String openScreenAdvId, final LinearLayout layout, final String adDayZoneTag, final String advPopCount, final ActionListener listener){
        initBd();
        if (!bdInit) {
            Logger.i("AdvManager", "initThenShowBDOpenScreenAdv sdk not init....return....", false);
            if (listener != null) {
                listener.onResult(AdResultCode.AD_SDK_UNINIT.getCode(), null, AdResultCode.AD_SDK_UNINIT.getMsg());
            }
            return;
        }

        SplashAdListener sListener = new SplashAdListener() {
            @Override
            public void onAdPresent() {
                if (listener != null){
                    listener.onStart();
                }

                if (!StringUtil.isNull(adDayZoneTag) && !StringUtil.isNull(advPopCount)) {
                    PrefsManager.getInstance().putString(adDayZoneTag, advPopCount);
                }

                AdvManager.this.reportAdEvent("0501", "7",  "OPEN_APP_AD_SHOW", "AD_BDLM", openScreenAdvId, false);
            }

            @Override
            public void onADLoaded() {

            }

            @Override
            public void onAdDismissed() {
                if (listener != null) {
                    listener.onToggle(true);
                }
            }

            @Override
            public void onAdFailed(String reason) {
                Logger.i("AdvManager", "initThenShowBDOpenScreenAdv onAdFailed..." + reason, false);
                if (listener != null) {
                    // This SDK supplies only a reason string, so AD_SDK_ERROR's own code fills
                    // resultCode and the reason is bracketed onto the message.
                    listener.onResult(AdResultCode.AD_SDK_ERROR.getCode(), AdResultCode.AD_SDK_ERROR.getCode(), AdResultCode.AD_SDK_ERROR.getMsg() + "["+reason+"]");
                }
            }

            @Override
            public void onAdClick() {
                if (listener != null) {
                    listener.onStop();
                }

                AdvManager.this.reportAdEvent("0502", "7", "OPEN_APP_AD_CLICK", "AD_BDLM", openScreenAdvId, false);
            }
        };
        SplashAd splashAd = new SplashAd(BaseActivity.getLastActivity(), layout,
                sListener,
                openScreenAdvId, true);
    }

    /**
     * Shortcut for events without a fifth tag. The open-screen, request and error events pass
     * isCheckRepeat false.
     */
    private void reportAdEvent(String actionType, String tag1, String tag2, String tag3, String tag4, boolean isCheckRepeat){
        sendAdEvent(actionType, tag1, tag2, tag3, tag4, null, isCheckRepeat);
    }

    /**
     * Builds and sends an InnerLogRequest and swallows any Throwable, so a logging failure never
     * interrupts an ad callback. Reward show, click, finish and valid events pass the stored
     * location id as tag5 and isCheckRepeat true.
     */
    private void sendAdEvent(String actionType, String tag1, String tag2, String tag3, String tag4, String tag5, boolean isCheckRepeat){
        try {

            new InnerLogRequest(actionType, tag1, tag2, tag3, tag4, tag5, isCheckRepeat, null).send();
        }catch (Throwable e){

        }
    }

    /**
     * Reward-video settings come from one of two places. When both advTag and advId are given they
     * are written straight to preferences; otherwise an OpenImgRequest with first argument "1" and
     * locationId fetches them. Either way showRewardVideoAdv then reads them back. If neither
     * branch applies (no tags and the last activity finished), the listener is never called.
     */
    public void refreshAdvInfoThenShowRewardVideoAdv(final int contentId, final String appId, final String advTag, final String advId, final String locationId, final ActionListener listener) {
        Logger.i("AdvManager", "AdvManager refreshAdvInfoThenShowRewardVideoAdv appId:" + appId + " ,advTag:" + advTag + " ,advId:" + advId + " ,locationId:" + locationId, false);
        //激励视频事件日志的tag5
        PrefsManager.getInstance().putString("videoAdvLocationId", locationId);
        if (!NetworkUtil.isNetworkConnected(BaseActivity.getLastActivity())) {
            if (listener != null) {
                listener.onResult(AdResultCode.NO_NETWORK.getCode(), null, AdResultCode.NO_NETWORK.getMsg());
            }
            return;
        }

        if (!StringUtil.isNull(advTag) && !StringUtil.isNull(advId)) {
            // platform and ad id given: store them, then show directly
            BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // clearAdConfig first wipes every stored ad key, including the open-screen
                    // settings and "AD_AWARD_VERSION". The version is not written back, so an
                    // "AD_TX" tag always takes the non-express showGdtRewardVideo path from here.
                    AdvManager.getInstance().clearAdConfig();
                    String realAppId = appId;
                    // An empty or "-1" app id falls back to the static id of the named platform.
                    // Example: appId "-1" with advTag "AD_TX" stores the current gdtAppId. For
                    // "AD_DN" the given value is stored unchanged.
                    if (StringUtil.isNull(realAppId) || "-1".equals(realAppId)) {
                        if ("AD_CSJ".equals(advTag)) {
                            realAppId = AdManager.appId;
                        } else if ("AD_TX".equals(advTag)) {
                            realAppId = AdvManager.gdtAppId;
                        } else if ("AD_BDLM".equals(advTag)) {
                            realAppId = AdvManager.bdAppId;
                        }
                    }
                    // These three keys are the ones showRewardVideoAdv and initGdt/initBd read
                    // next.
                    PrefsManager.getInstance().putString("AD_APPID", realAppId);
                    PrefsManager.getInstance().putString("AD_PLATFORM", advTag);
                    PrefsManager.getInstance().putString("AD_AWARD_LOCATION_ID", advId);
                    AdvManager.this.showRewardVideoAdv(contentId, listener);
                }
            });
        } else if (!BaseActivity.isLastActivityFinish()) {
            BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Differs from the open-screen request only in its first two arguments: "1"
                    // and the location id instead of "0" and null.
                    new OpenImgRequest("1", locationId, AdvManager.this.adPageTags, new ValueCallback() {
                        @Override
                        public void onData(Object data) {
                            if (!BaseActivity.isLastActivityFinish()) {
                                BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AdvManager.this.showRewardVideoAdv(contentId, listener);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onCode(int code, String msg) {
                            if (listener != null) {
                                // Unlike the open-screen request, the server code and message are
                                // not passed on here.
                                listener.onResult(AdResultCode.GET_ADID_ERROR.getCode(), null, AdResultCode.GET_ADID_ERROR.getMsg());
                            }
                        }
                    }).send();
                }
            });
        }
    }

    /**
     * Checks run in this order, each ending with one onResult. No platform gives GET_ADID_ERROR,
     * an unknown platform gives AD_PLATFORM_NOT_SUPPORT, and no reward ad id gives GET_ADID_ERROR.
     * After them, onShow is called and the request event logged before dispatch. Exceptions end as
     * OTHER. This path has no time-slot, count or interval checks.
     */
    public void showRewardVideoAdv(final int contentId, final ActionListener listener) {
        try {
            String advPlatformTag = PrefsManager.getInstance().getString("AD_PLATFORM", null);
            Logger.i("AdvManager", "checkThenShowRewardVideoAdv advPlatform:"+ advPlatformTag, false);
            if (StringUtil.isNull(advPlatformTag)) {
                //无广告
                if (listener != null) {
                    listener.onResult(AdResultCode.GET_ADID_ERROR.getCode(), null, AdResultCode.GET_ADID_ERROR.getMsg());
                }

                return;
            }

            if (!isSupportedPlatform(advPlatformTag)) {
                //无当前广告平台sdk
                if (listener != null) {
                    listener.onResult(AdResultCode.AD_PLATFORM_NOT_SUPPORT.getCode(), null, AdResultCode.AD_PLATFORM_NOT_SUPPORT.getMsg());
                }
                Logger.i("AdvManager", "checkThenShowRewardVideoAdv no this platform adv sdk...return", false);
                return;
            }

            String awardAdvId = PrefsManager.getInstance().getString("AD_AWARD_LOCATION_ID", null);
            if (StringUtil.isNull(awardAdvId)) {
                //无奖励广告id
                if (listener != null) {
                    listener.onResult(AdResultCode.GET_ADID_ERROR.getCode(), null, AdResultCode.GET_ADID_ERROR.getMsg());
                }

                return;
            }

            if (listener != null) {
                listener.onShow();
            }

            reportAdEvent("0508", "6",  "VIDEO_INCOME_REQUEST", advPlatformTag, awardAdvId, false);

            if ("AD_DN".equals(advPlatformTag)) {
                showRewardVideoNoop(awardAdvId, contentId, listener);
            } else if ("AD_CSJ".equals(advPlatformTag)) {
                showCsjRewardVideo(awardAdvId, contentId, listener);
            } else if ("AD_TX".equals(advPlatformTag)) {
                // A stored version of exactly "2.0", written by saveAdConfig from the
                // "<imgTag>_VERSION" JSON key, selects the express-template ad. Any other value,
                // or none, uses the classic one.
                String awardVersion = PrefsManager.getInstance().getString("AD_AWARD_VERSION", null);
                if ("2.0".equals(awardVersion)) {
                    showGdtExpressRewardVideo(awardAdvId, contentId, listener);
                } else {
                    showGdtRewardVideo(awardAdvId, contentId, listener);
                }
            } else if ("AD_BDLM".equals(advPlatformTag)) {
                showBdRewardVideo(awardAdvId, contentId, listener);
            } else {
                //无当前平台的广告sdk
                Logger.i("AdvManager", "checkThenShowRewardVideoAdv no this platform adv sdk...return", false);
                if (listener != null) {
                    listener.onResult(AdResultCode.AD_PLATFORM_NOT_SUPPORT.getCode(), null, AdResultCode.AD_PLATFORM_NOT_SUPPORT.getMsg());
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResult(AdResultCode.OTHER.getCode(), null, AdResultCode.OTHER.getMsg());
            }
        }
    }

    private void showRewardVideoNoop(final String awardAdvId,  final int contentId, final ActionListener listener) {
    }



    /**
     * Passes every AdManager callback on and logs one event per step with the location id as tag5.
     * onStart is a show, onStop a click, onError a finished video, and onToggle(true) a valid,
     * rewarded view. onToggle(false) is passed on without an event.
     */
    private void showCsjRewardVideo(final String awardAdvId,  final int contentId, final ActionListener listener) {
        AdManager.getInstance().loadRewardVideoAd(awardAdvId, contentId, new ActionListener() {
            @Override
            public void onResult(String resultType, String resultCode, String resultMsg) {
                if (listener != null) {
                    listener.onResult(resultType, resultCode, resultMsg);
                }
            }

            @Override
            public void onShow() {
                if (listener != null) {
                    listener.onShow();
                }
            }

            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
                String videoAdvLocationId = PrefsManager.getInstance().getString("videoAdvLocationId", null);
                AdvManager.this.sendAdEvent("0503", "6",  "VIDEO_INCOME_SHOW", "AD_CSJ", awardAdvId, videoAdvLocationId, true);
            }

            @Override
            public void onStop() {
                if (listener != null) {
                    listener.onStop();
                }
                String videoAdvLocationId = PrefsManager.getInstance().getString("videoAdvLocationId", null);
                AdvManager.this.sendAdEvent("0504", "6",  "VIDEO_INCOME_CLICK", "AD_CSJ", awardAdvId, videoAdvLocationId, true);
            }

            @Override
            public void onError() {
                if (listener != null) {
                    listener.onError();
                }
                String videoAdvLocationId = PrefsManager.getInstance().getString("videoAdvLocationId", null);
                AdvManager.this.sendAdEvent("0505", "6",  "VIDEO_INCOME_FINISH", "AD_CSJ", awardAdvId, videoAdvLocationId, true);
            }

            @Override
            public void onToggle(boolean isCompleted) {
                if (listener != null) {
                    listener.onToggle(isCompleted);
                }
                if (isCompleted) {
                    String videoAdvLocationId = PrefsManager.getInstance().getString("videoAdvLocationId", null);
                    AdvManager.this.sendAdEvent("0506", "6",  "VIDEO_INCOME_VALID", "AD_CSJ", awardAdvId, videoAdvLocationId, true);
                }
            }
        });
    }

    /**
     * Creates the ad, keeps it in gdtRewardVideoAd and starts loading; showing happens later from
     * onADLoad. Callback mapping: onADShow gives onStart, onADClick gives onStop, onVideoComplete
     * gives onError, onReward gives onToggle(true), and onError gives onResult with the SDK code.
     */
    public void showGdtRewardVideo(final String awardAdvId,  final int contentId, final ActionListener listener) {
        initGdt();
        if (!gdtInit) {
            Logger.i("AdvManager", "initThenShowGDTRewardVideoAdv sdk not init....return....", false);
            if (listener != null) {
                listener.onResult(AdResultCode.AD_SDK_UNINIT.getCode(), null, AdResultCode.AD_SDK_UNINIT.getMsg());
            }
            return;
        }

        RewardVideoADListener videoADListener = new RewardVideoADListener(){
            @Override
            public void onADClose() {
            }

            @Override
            public void onADExpose() {
            }


            @Override
            public void onADLoad() {
                // Reads the field when the callback runs. It was assigned before loadAD, so it
                // holds the loading ad unless a newer call has replaced it. A failure in showAD is
                // reported as AD_SDK_ERROR with the exception text.
                try {
                    if (gdtRewardVideoAd != null) {
                        gdtRewardVideoAd.showAD();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onResult(AdResultCode.AD_SDK_ERROR.getCode(), AdResultCode.AD_SDK_ERROR.getCode(), AdResultCode.AD_SDK_ERROR.getMsg() + "["+e.getLocalizedMessage()+"]");
                    }
                }
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onADShow() {
                if (listener != null) {
                    listener.onStart();
                }

                Logger.i("AdvManager", "gdtRewardVideoAD video onAdShow......", false);

                String videoAdvLocationId = PrefsManager.getInstance().getString("videoAdvLocationId", null);
                AdvManager.this.sendAdEvent("0503", "6",  "VIDEO_INCOME_SHOW", "AD_TX", awardAdvId, videoAdvLocationId, true);
            }

            @Override
            public void onReward(Map<String, Object> map) {
                if (listener != null) {
                    listener.onToggle(true);
                }

                String videoAdvLocationId = PrefsManager.getInstance().getString("videoAdvLocationId", null);
                AdvManager.this.sendAdEvent("0506", "6",  "VIDEO_INCOME_VALID", "AD_TX", awardAdvId, videoAdvLocationId, true);
            }

            @Override
            public void onADClick() {
                if (listener != null) {
                    listener.onStop();
                }
                String videoAdvLocationId = PrefsManager.getInstance().getString("videoAdvLocationId", null);
                AdvManager.this.sendAdEvent("0504", "6",  "VIDEO_INCOME_CLICK", "AD_TX", awardAdvId, videoAdvLocationId, true);
            }

            @Override
            public void onVideoComplete() {
                if (listener != null) {
                    listener.onError();
                }

                String videoAdvLocationId = PrefsManager.getInstance().getString("videoAdvLocationId", null);
                AdvManager.this.sendAdEvent("0505", "6",  "VIDEO_INCOME_FINISH", "AD_TX", awardAdvId, videoAdvLocationId, true);
            }

            @Override
            public void onError(AdError error) {
                Logger.i("AdvManager", "gdtRewardVideoAD video onError......" + error.getErrorCode() + " ,msg:" + error.getErrorMsg(), false);
                if (listener != null) {
                    listener.onResult(AdResultCode.AD_SDK_ERROR.getCode(), ""+error.getErrorCode(), AdResultCode.AD_SDK_ERROR.getMsg() + "["+error.getErrorMsg()+"]");
                }
            }

        };

        // The assignment has to come before loadAD because onADLoad shows through this field.
        gdtRewardVideoAd = new RewardVideoAD(BaseActivity.getLastActivity(), AdvManager.gdtAppId, awardAdvId, videoADListener, false);
        gdtRewardVideoAd.loadAD();
    }


    /**
     * Same flow and callback mapping as showGdtRewardVideo, using the express-template classes.
     * showAD takes the last activity current at load time, not the one current at request time.
     */
    public void showGdtExpressRewardVideo(final String awardAdvId,  final int contentId, final ActionListener listener) {
        initGdt();
        if (!gdtInit) {
            Logger.i("AdvManager", "initThenShowGDTRewardVideoAdvWithTemplate2 sdk not init....return....", false);
            if (listener != null) {
                listener.onResult(AdResultCode.AD_SDK_UNINIT.getCode(), null, AdResultCode.AD_SDK_UNINIT.getMsg());
            }
            return;
        }
        ExpressRewardVideoAdListener expressVideoListener = new ExpressRewardVideoAdListener() {
            @Override
            public void onError(AdError error) {
                Logger.i("AdvManager", "gdtRewardVideoAD video onError......" + error.getErrorCode() + " ,msg:" + error.getErrorMsg(), false);
                if (listener != null) {
                    listener.onResult(AdResultCode.AD_SDK_ERROR.getCode(), ""+error.getErrorCode(), AdResultCode.AD_SDK_ERROR.getMsg() + "["+error.getErrorMsg()+"]");
                }
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onShow() {
                if (listener != null) {
                    listener.onStart();
                }

                Logger.i("AdvManager", "gdtRewardVideoAD video onAdShow......", false);

                String videoAdvLocationId = PrefsManager.getInstance().getString("videoAdvLocationId", null);
                AdvManager.this.sendAdEvent("0503", "6",  "VIDEO_INCOME_SHOW", "AD_TX", awardAdvId, videoAdvLocationId, true);
            }

            @Override
            public void onExpose() {

            }

            @Override
            public void onReward(Map<String, Object> map) {
                if (listener != null) {
                    listener.onToggle(true);
                }

                String videoAdvLocationId = PrefsManager.getInstance().getString("videoAdvLocationId", null);
                AdvManager.this.sendAdEvent("0506", "6",  "VIDEO_INCOME_VALID", "AD_TX", awardAdvId, videoAdvLocationId, true);
            }

            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onStop();
                }
                String videoAdvLocationId = PrefsManager.getInstance().getString("videoAdvLocationId", null);
                AdvManager.this.sendAdEvent("0504", "6",  "VIDEO_INCOME_CLICK", "AD_TX", awardAdvId, videoAdvLocationId, true);

            }

            @Override
            public void onVideoComplete() {
                if (listener != null) {
                    listener.onError();
                }
                String videoAdvLocationId = PrefsManager.getInstance().getString("videoAdvLocationId", null);
                AdvManager.this.sendAdEvent("0505", "6",  "VIDEO_INCOME_FINISH", "AD_TX", awardAdvId, videoAdvLocationId, true);
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onAdLoaded() {
                try {
                    if (expressRewardVideoAd != null) {
                        expressRewardVideoAd.showAD(BaseActivity.getLastActivity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onResult(AdResultCode.AD_SDK_ERROR.getCode(), AdResultCode.AD_SDK_ERROR.getCode(), AdResultCode.AD_SDK_ERROR.getMsg() + "["+e.getLocalizedMessage()+"]");
                    }
                }
            }
        };



        // Assigned before loadAD for the same reason as gdtRewardVideoAd: onAdLoaded shows through
        // this field.
        expressRewardVideoAd = new ExpressRewardVideoAD(BaseActivity.getLastActivity(), AdvManager.gdtAppId, awardAdvId, expressVideoListener);
        expressRewardVideoAd.loadAD();
    }

    /**
     * Creates and loads the ad, which is shown from onVideoDownloadSuccess once the video has
     * downloaded. playCompletion counts as the reward and gives onToggle(true) plus the valid
     * event. Failures carry the SDK's reason text.
     */
    public void showBdRewardVideo(final String awardAdvId,  final int contentId, final ActionListener listener) {
        initBd();
        if (!bdInit) {
            Logger.i("AdvManager", "initThenShowBDRewardVideoAdv sdk not init....return....", false);
            if (listener != null) {
                listener.onResult(AdResultCode.AD_SDK_UNINIT.getCode(), null, AdResultCode.AD_SDK_UNINIT.getMsg());
            }
            return;
        }

        RewardVideoAd.RewardVideoAdListener videoRewardListener = new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdShow() {
                if (listener != null){
                    listener.onStart();
                }

                String videoAdvLocationId = PrefsManager.getInstance().getString("videoAdvLocationId", null);
                AdvManager.this.sendAdEvent("0503", "6",  "VIDEO_INCOME_SHOW", "AD_BDLM", awardAdvId, videoAdvLocationId, true);
            }

            @Override
            public void onAdClick() {
                if (listener != null) {
                    listener.onStop();
                }
                String videoAdvLocationId = PrefsManager.getInstance().getString("videoAdvLocationId", null);
                AdvManager.this.sendAdEvent("0504", "6",  "VIDEO_INCOME_CLICK", "AD_BDLM", awardAdvId, videoAdvLocationId, true);
            }

            @Override
            public void onAdClose(float playScale) {
            }

            @Override
            public void onAdFailed(String reason) {
                Logger.i("AdvManager", "initThenShowBDRewardVideoAdv video onAdFailed......" + reason, false);
                if (listener != null) {
                    listener.onResult(AdResultCode.AD_SDK_ERROR.getCode(), AdResultCode.AD_SDK_ERROR.getCode(), AdResultCode.AD_SDK_ERROR.getMsg() + "["+reason+"]");
                }
            }

            @Override
            public void playCompletion() {
                if (listener != null) {
                    listener.onToggle(true);
                }

                String videoAdvLocationId = PrefsManager.getInstance().getString("videoAdvLocationId", null);
                AdvManager.this.sendAdEvent("0506", "6",  "VIDEO_INCOME_VALID", "AD_BDLM", awardAdvId, videoAdvLocationId, true);
            }

            @Override
            public void onVideoDownloadSuccess() {
                if (bdRewardVideoAd != null) {
                    bdRewardVideoAd.show();
                }
            }

            @Override
            public void onVideoDownloadFailed() {
            }
        };

        // Assigned before load() because onVideoDownloadSuccess shows through this field.
        bdRewardVideoAd = new RewardVideoAd(BaseActivity.getLastActivity(), awardAdvId, videoRewardListener, true);
        bdRewardVideoAd.load();
    }



    /**
     * Reads slots from "OPEN_TIME_SELECTION" as comma-separated "HH:mm-HH:mm" ranges and per-slot
     * limits from "OPEN_TIME_AD_SHOW_COUNT", matched by position. The first slot containing the
     * current time wins. Returns null when no slots are stored, none matches, today's count for
     * the slot has reached its limit, or the interval since lastTime has not passed. Otherwise it
     * returns the day-slot key and its stored count, both null when the slot has no limit.
     */
    private String[] checkCanShowPopAdv(long lastTime) {
        String advTimeZone = PrefsManager.getInstance().getString("OPEN_TIME_SELECTION", null);
        if (StringUtil.isNull(advTimeZone)) {
            return null;
        }

        String[] timeSlots = advTimeZone.split(",");
        if (timeSlots != null && timeSlots.length > 0) {
            String advPopCount = PrefsManager.getInstance().getString("OPEN_TIME_AD_SHOW_COUNT", null);
            String[] popCounts = null;
            if (!StringUtil.isNull(advPopCount)) {
                popCounts = advPopCount.split(",");
            }

            Logger.i("AdvManager", "checkIfCanShowPopAdv advTimeZone:"+advTimeZone + ", advPopCount:"+advPopCount, false);

            boolean inTime = false;
            String curSelectionStr = null;
            String curRealPopCountStr = null;
            // Example: slots "08:00-10:00,20:00-22:00" with counts "2,3" at 21:15 pick index 1, so
            // the limit is 3. A slot such as "08:00" without a dash is skipped.
            for (int i = 0; i < timeSlots.length; i++) {
                String[] slotTimes = timeSlots[i].split("-");
                if (slotTimes == null || slotTimes.length != 2) {
                    continue;
                }
                inTime = isInTimeRange(slotTimes[0], slotTimes[1], "HH:mm");
                if (inTime) {
                    curSelectionStr = timeSlots[i];
                    // A slot with no count at its position has no daily limit.
                    if (popCounts != null && popCounts.length > i) {
                        curRealPopCountStr  = popCounts[i];
                    }
                    break;
                }
            }

            Logger.i("AdvManager", "checkIfCanShowPopAdv inTIme:"+inTime, false);

            if (!inTime) {
                return null;
            }

            boolean hadOverCount = false;
            String adDayZoneTag = null;
            String curDayZoneCountStr = null;
            if (!StringUtil.isNull(curRealPopCountStr) && !StringUtil.isNull(curSelectionStr)) {
                try {
                    int popCount = Integer.valueOf(curRealPopCountStr);
                    // The key is "dn_adv_" plus today's yyyy-MM-dd plus "_" plus the slot text,
                    // for example "dn_adv_<today>_20:00-22:00". A new date gives a new key, so
                    // counts start from "0" each day.
                    String zoneTag = "dn_adv_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())
                            + "_" + curSelectionStr;
                    String zoneCountStr = PrefsManager.getInstance().getString(zoneTag, "0");
                    Logger.i("AdvManager", "checkIfCanShowPopAdv curDayZoneCount:"+zoneCountStr, false);

                    // Example: a stored "1" against limit 3 allows the show and returns "1", and
                    // the caller later stores "2". A stored "3" blocks the show.
                    int curDayZoneCount = Integer.valueOf(zoneCountStr);
                    if (curDayZoneCount >= popCount) {
                        //如果当日本时段已经弹出 popCount 次广告了那么此时段不再弹出广告
                        hadOverCount = true;
                    }
                    // Assigned only after both numbers parse, so a bad limit or count leaves key
                    // and count null and the slot unlimited.
                    adDayZoneTag = zoneTag;
                    curDayZoneCountStr = zoneCountStr;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Logger.i("AdvManager", "checkIfCanShowPopAdv hadOverCount:"+hadOverCount, false);

            if (hadOverCount) {
                return null;
            }

            // The interval is checked last, so a full slot returns null without consulting it.
            boolean hadOverInterval = isIntervalElapsed(lastTime);
            Logger.i("AdvManager", "checkIfCanShowPopAdv hadOverInterval:"+hadOverInterval, false);

            if (hadOverInterval) {
                String[] ret = new String[2];
                ret[0] = adDayZoneTag;
                ret[1] = curDayZoneCountStr;
                return ret;
            }

        }

        return null;
    }

    /**
     * Formats the current time with the same pattern and parses it back, so now, start and end all
     * become times of day on one base date and compare by clock time only. Start is inclusive and
     * end exclusive: for "08:00"-"10:00", 09:59 is in range and 10:00 is not. A range whose end is
     * not after its start, such as "22:00"-"02:00", never matches. Empty arguments or a parse
     * error mean no restriction.
     */
    private boolean isInTimeRange(String startTime, String endTime, String timeFormat) {
        Logger.i("AdvManager", "checkIfCanShowPopAdv time1:"+startTime+ ", time2:"+endTime+",timeFormat:"+timeFormat, false);

        if (StringUtil.isNull(startTime) || StringUtil.isNull(endTime) || StringUtil.isNull(timeFormat)) {
            return true;
        }

        boolean inTime = false;
        try {
            SimpleDateFormat df = new SimpleDateFormat(timeFormat);
            //现在
            Date now = df.parse(df.format(new Date()));
            Date startDate = df.parse(startTime);
            Date endDate = df.parse(endTime);

            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTime(now);

            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(startDate);

            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(endDate);

            if (!nowCalendar.before(startCalendar) && nowCalendar.before(endCalendar)) {
                inTime = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            //防止异常 则不限制
            return true;
        }

        return inTime;
    }

    /**
     * The interval is read in seconds from "OPEN_TIME_AD_INTERVAL". An absent value, "0", or a
     * non-number (which leaves interval at 0) all mean no minimum. Elapsed time is truncated to
     * whole seconds. Example: interval "300" with the last show 299.9 s ago gives 299 < 300, so
     * false; at 300.0 s it is true.
     */
    private boolean isIntervalElapsed(long lastTime) {
        if (lastTime <= 0) {
            //第一次弹出直接让弹
            return true;
        }

        String timeInterval = PrefsManager.getInstance().getString("OPEN_TIME_AD_INTERVAL", "0");
        Logger.i("AdvManager", "checkIfAdvOverInterval timeInterval:"+timeInterval, false);
        if ("0".equals(timeInterval)) {
            return true;
        }

        long interval = 0;
        try {
            interval = Long.valueOf(timeInterval);
        } catch (Exception e) {
            e.printStackTrace();
        }

        long curTime = System.currentTimeMillis();
        long diff =  curTime - lastTime;
        long diffSecond = diff / 1000;
        if (diffSecond >= interval) {
            return true;
        }

        return  false;
    }


    /**
     * Copies a server config into preferences, and writes nothing when cInfo or its location JSON
     * is null. The four open-screen timing keys are written first, each only when non-null, so
     * absent values keep their earlier setting. The JSON is then parsed into AdvCommonInfo; a
     * missing platform stops the method there, after the timing keys. Failures are caught and
     * printed.
     */
    public synchronized void saveAdConfig(String imgTag, CommonImgInfo cInfo) {
        try {
            if (cInfo == null || cInfo.getAD_PLATFORM_LOCATION_ID() == null) {
                return;
            }

            if (cInfo.getOPEN_AD_SWITCH() != null) {
                PrefsManager.getInstance().putString("OPEN_AD_SWITCH", cInfo.getOPEN_AD_SWITCH());
            }
            if (cInfo.getOPEN_TIME_SELECTION() != null) {
                PrefsManager.getInstance().putString("OPEN_TIME_SELECTION", cInfo.getOPEN_TIME_SELECTION());
            }
            if (cInfo.getOPEN_TIME_AD_SHOW_COUNT() != null) {
                PrefsManager.getInstance().putString("OPEN_TIME_AD_SHOW_COUNT", cInfo.getOPEN_TIME_AD_SHOW_COUNT());
            }
            if (cInfo.getOPEN_TIME_AD_INTERVAL() != null) {
                PrefsManager.getInstance().putString("OPEN_TIME_AD_INTERVAL", cInfo.getOPEN_TIME_AD_INTERVAL());
            }


            // The location field holds a JSON object string. FastJsonUtil maps it to
            // AdvCommonInfo, and the same raw string is searched again by key below.
            AdvCommonInfo info = FastJsonUtil.fromJson(cInfo.getAD_PLATFORM_LOCATION_ID(), AdvCommonInfo.class);
            if (info == null || info.getAD_PLATFORM() == null) {
                return;
            }

            if (info.getAD_PLATFORM() != null) {
                PrefsManager.getInstance().putString("AD_PLATFORM", info.getAD_PLATFORM());
            }

            if (info.getAD_OPEN_APP_LOCATION_ID() != null) {
                PrefsManager.getInstance().putString("AD_OPEN_APP_LOCATION_ID", info.getAD_OPEN_APP_LOCATION_ID());
            }

            // A reward ad id stored in the JSON under imgTag overrides the generic
            // AD_AWARD_LOCATION_ID. Example: imgTag "foo" with JSON holding "foo":"123" and
            // "foo_VERSION":"2.0" stores award id "123" and version "2.0", which sends
            // showRewardVideoAdv to the express path.
            String awardId = getJsonValue(imgTag, cInfo.getAD_PLATFORM_LOCATION_ID());
            if (StringUtil.isNull(awardId)) {
                if (info.getAD_AWARD_LOCATION_ID() != null) {
                    PrefsManager.getInstance().putString("AD_AWARD_LOCATION_ID", info.getAD_AWARD_LOCATION_ID());
                }
            } else {
                PrefsManager.getInstance().putString("AD_AWARD_LOCATION_ID", awardId);
            }

            // An empty or "-1" app id is not stored, matching the values initGdt and initBd
            // ignore, so the previous id stays.
            if (!StringUtil.isNull(info.getAPP_ID()) && !"-1".equals(info.getAPP_ID())) {
                PrefsManager.getInstance().putString("AD_APPID", info.getAPP_ID());
            }

            // Written only when present, so a "2.0" saved earlier remains until clearAdConfig
            // runs.
            String awardVersion = getJsonValue(imgTag + "_VERSION", cInfo.getAD_PLATFORM_LOCATION_ID());  //广告id 的版本号
            if (!StringUtil.isNull(awardVersion)) {
                PrefsManager.getInstance().putString("AD_AWARD_VERSION", awardVersion);
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    /**
     * Returns the value for key from a JSON object string. It returns null when either argument is
     * empty, the JSON does not parse, or the key is absent, because getString then throws and the
     * exception is caught. Non-string values come back in their string form from getString.
     */
    private String getJsonValue(String key, String json) {
        if (StringUtil.isNull(key) || StringUtil.isNull(json)) {
            return null;
        }

        String value = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            value = jsonObject.getString(key);
        } catch (Exception e) {
           e.printStackTrace();
        }

        return value;
    }

    /**
     * Sets the nine ad keys written by saveAdConfig to null. It leaves "videoAdvLocationId", the
     * per-day slot counters and the static app ids alone, so the next initGdt or initBd falls back
     * to those ids and does not re-initialise.
     */
    public synchronized void clearAdConfig(){
        try {
            PrefsManager.getInstance().putString("OPEN_AD_SWITCH", null);
            PrefsManager.getInstance().putString("OPEN_TIME_SELECTION", null);
            PrefsManager.getInstance().putString("OPEN_TIME_AD_SHOW_COUNT", null);
            PrefsManager.getInstance().putString("OPEN_TIME_AD_INTERVAL", null);

            PrefsManager.getInstance().putString("AD_PLATFORM", null);
            PrefsManager.getInstance().putString("AD_OPEN_APP_LOCATION_ID", null);
            PrefsManager.getInstance().putString("AD_AWARD_LOCATION_ID", null);
            PrefsManager.getInstance().putString("AD_APPID", null);
            PrefsManager.getInstance().putString("AD_AWARD_VERSION", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins tags with commas in call order; empty tags are ignored and duplicates are kept.
     * Example: "" then "a" then "b" gives "a,b". Unlike the config methods, this is not
     * synchronized.
     */
    public void appendAdPageTag(String tag){
        if (StringUtil.isNull(tag)) {
            return;
        }

        if (StringUtil.isNull(adPageTags)) {
            adPageTags = tag;
        } else {
            adPageTags = adPageTags + ",";
            adPageTags = adPageTags + tag;
        }
    }

    /**
     * Resets to the empty string, which the next appendAdPageTag treats as the start of a new
     * list.
     */
    public void clearAdPageTags() {
        adPageTags = "";
    }

    /**
     * Records a failed ad for the stored platform. It does nothing when the last activity is
     * finished, when no ad unit id is stored for this kind of ad, or when the code equals
     * AdResultCode.OK. advTypeTag "2" selects the reward-video unit id, and any other value the
     * open-screen one. Every remaining code sends an AddAdFailTimesRequest, and only AD_SDK_ERROR
     * also logs an error event.
     */
    public synchronized void handleAdError(final String advErrorCode, String advErrorCodeExt, String advErrorMsg, final String advTypeTag) {
        if (BaseActivity.isLastActivityFinish()) {
            return;
        }

        final String advIdKey = "AD_APPID";
        final String advId = PrefsManager.getInstance().getString(advIdKey, null);
        final String advPlatformTag = PrefsManager.getInstance().getString("AD_PLATFORM", null);
        String advUnitId = PrefsManager.getInstance().getString("AD_OPEN_APP_LOCATION_ID", null);
        if ("2".equals(advTypeTag)) {
            advUnitId = PrefsManager.getInstance().getString("AD_AWARD_LOCATION_ID", null);
        }
        if (StringUtil.isNull(advUnitId)) {
            return;
        }

        if (AdResultCode.OK.getCode().equals(advErrorCode)) {
            return;
        }

        final String adUnitId = advUnitId;

        BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Caught on its own so the error event below is still logged when this request
                // throws.
                try {new AddAdFailTimesRequest(advPlatformTag, null).addAdFailTimes();} catch (Exception e){e.printStackTrace();}

                if (!StringUtil.isNull(advErrorCode) && AdResultCode.AD_SDK_ERROR.getCode().equals(advErrorCode)) {
                    if ("2".equals(advTypeTag)) {
                        AdvManager.this.reportAdEvent("0510", "6", "VIDEO_INCOME_ERROR", advPlatformTag, adUnitId, false);
                    } else {
                        AdvManager.this.reportAdEvent("0509", "7", "OPEN_APP_AD_ERROR", advPlatformTag, adUnitId, false);
                    }
                }
            }
        });
    }
}
