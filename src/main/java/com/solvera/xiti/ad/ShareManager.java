/*
 * Acts as one process-wide singleton, reached through getInstance, that coordinates the app's
 * outward actions: WeChat login, version upgrade with APK download and install, link and image
 * sharing to WeChat and QQ, merged income share images, permission prompts, calendar reminders and
 * assorted device queries. Most entry points hop onto the UI thread of
 * BaseActivity.getLastActivity(), start a request or DownloadRequest, and answer through
 * ValueCallback, EventListener or the shared shareCallback, which closes the spinner the share
 * paths show first. Server responses are kept in PrefsManager keys that other methods read later,
 * so fetch methods such as fetchSharePackageRule, fetchDomainConfig and initOpenPageData must run
 * before those readers see server values rather than defaults. Mutable state such as the app-id
 * lists, pre-download and income-image maps, dialogs and login mode sits in instance fields that
 * callbacks share.
 */
package com.solvera.xiti.ad;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.solvera.xiti.R;
import com.solvera.xiti.activity.MainActivity;
import com.solvera.xiti.activity.PopInfoDetailActivity;
import com.solvera.xiti.ad.calendar.BooleanCallback;
import com.solvera.xiti.ad.calendar.CalendarEvent;
import com.solvera.xiti.ad.calendar.CalendarReminderManager;
import com.solvera.xiti.ad.calendar.ReminderListener;
import com.solvera.xiti.app.LMApplication;
import com.solvera.xiti.device.DeviceIdProvider;
import com.solvera.xiti.request.AppConfigRequest;
import com.solvera.xiti.request.BaseRequest;
import com.solvera.xiti.request.CheckResultRequest;
import com.solvera.xiti.request.CjInfoRequest;
import com.solvera.xiti.request.DownloadRequest;
import com.solvera.xiti.request.EnclistRequest;
import com.solvera.xiti.request.OpenPageRequest;
import com.solvera.xiti.request.PopInfoRequest;
import com.solvera.xiti.request.SharePackageRequest;
import com.solvera.xiti.request.ShortUrlClient;
import com.solvera.xiti.request.UpSharePackageRequest;
import com.solvera.xiti.request.VersionRequest;
import com.solvera.xiti.request.WxLoginRequest;
import com.solvera.xiti.request.WxSharePackageRequest;
import com.solvera.xiti.request.callback.CodeListener;
import com.solvera.xiti.request.callback.EventListener;
import com.solvera.xiti.request.callback.KeyValueListener;
import com.solvera.xiti.request.callback.LoginListener;
import com.solvera.xiti.request.callback.ValueCallback;
import com.solvera.xiti.request.body.CheckResult;
import com.solvera.xiti.request.response.AppIdInfo;
import com.solvera.xiti.request.response.CjInfo;
import com.solvera.xiti.request.response.CjInfoResponse;
import com.solvera.xiti.request.response.CommonImgInfo;
import com.solvera.xiti.request.response.EnclistItem;
import com.solvera.xiti.request.response.LmConfigResponse;
import com.solvera.xiti.request.response.LocalAppInfo;
import com.solvera.xiti.request.response.OpenPageResponse;
import com.solvera.xiti.request.response.PopInfoResponse;
import com.solvera.xiti.request.response.ShareIncomeInfo;
import com.solvera.xiti.request.response.SharePackageRuleInfo;
import com.solvera.xiti.request.response.SharePackageRuleResponse;
import com.solvera.xiti.request.response.ShortUrlInfo;
import com.solvera.xiti.request.response.UpgradeInfo;
import com.solvera.xiti.request.response.UpgradeResponse;
import com.solvera.xiti.request.response.XcxShareInfo;
import com.solvera.xiti.share.ShareCallback;
import com.solvera.xiti.share.ShareUtils;
import com.solvera.xiti.uitls.ApkChannelReader;
import com.solvera.xiti.uitls.AppConstants;
import com.solvera.xiti.uitls.Base64Util;
import com.v.service.lib.base.utils.BitmapUtilFactory;
import com.solvera.xiti.uitls.BitmapMerger;
import com.solvera.xiti.uitls.DeviceCheckItem;
import com.v.service.lib.base.utils.permission.PermissionManager;
import com.v.service.lib.base.utils.PrefsManager;
import com.solvera.xiti.uitls.SortNoComparator;
import com.solvera.xiti.upgrade.PermissionGuideDialog;
import com.solvera.xiti.upgrade.PopInfoDialog;
import com.solvera.xiti.upgrade.UcAppDownloadDialog;
import com.solvera.xiti.upgrade.UpgradeDialog;
import com.solvera.xiti.upgrade.UpgradeDownloadDialog;
import com.solvera.xiti.wxapi.WxLoginCallback;
import com.solvera.xiti.wxapi.WxLoginLauncher;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.process.ProcessServiceFactory;
import com.v.service.lib.base.ui.BaseActivity;
import com.v.service.lib.base.utils.FastJsonUtil;
import com.v.service.lib.base.utils.FileOpenUtil;
import com.v.service.lib.base.utils.FileOperateUtil;
import com.v.service.lib.base.utils.NetworkUtil;
import com.v.service.lib.base.utils.StringUtil;
import com.v.service.lib.base.utils.UIUtils;
import com.v.service.lib.pool.ThreadUtil;
import com.v.service.lib.pool.interfaces.IRunnableExecuteWork;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShareManager {
    /**
     * Single shared instance, created lazily by getInstance; that method is synchronized so two
     * threads cannot each build a copy and run initUrlEncryptMap twice.
     */
    private static ShareManager instance;

    /**
     * Stored from outside through setTencent; this class only keeps and returns it.
     */
    private Tencent tencent;
    /**
     * Candidate app-id and package pairs for the channel that fetchSharePackageRule calls "1",
     * filled from the server rule, the cached rule or the built-in defaults and read through
     * getShareAppidInfoList(0). Copy-on-write, so a reader iterating the list is not disturbed
     * while a fetch clears and refills it.
     */
    private List<AppIdInfo> shareAppidList = new CopyOnWriteArrayList<AppIdInfo>();
    /**
     * Same role as shareAppidList for the other channel: filled by fetchSharePackageRule with any
     * value other than "1", read by getShareAppidInfoList with any type other than 0.
     */
    private List<AppIdInfo> shareAppidCircleList = new CopyOnWriteArrayList<AppIdInfo>();

    /**
     * Per-process counters that limit reportSinaWeiboError and reportSinaWeiboOverrideError to
     * four reports each, because counts 0 through 3 pass their <= 3 test.
     */
    private int sinaWeiboErrorCount = 0;
    private int sinaWeiboOverrideErrorCount = 0;
    /**
     * Target of the income share in progress; set by downloadThenShareIncome and read after
     * merging to choose WeChat (0 or 1) or QQ (3 or 4).
     */
    private int shareType = 1;

    /**
     * Guard pair for income sharing: false together with a start time less than 15 seconds old
     * makes downloadThenShareIncome ignore a new request; clearShareIncomeData resets both.
     */
    private boolean incomeShareFinished = true;
    private long lastIncomeShareTime = 0;
    /**
     * Layers of the current income image in JSON order; mergeShareIncomeImages draws them in this
     * order onto the first base image it can load.
     */
    private List<ShareIncomeInfo> shareIncomeInfoList = new CopyOnWriteArrayList<ShareIncomeInfo>();
    /**
     * URLs still downloading for the income share, keyed and valued by the same URL so an image
     * used by several layers downloads once; an empty map means every download has reported back.
     */
    private Map<String,String> pendingImgMap = new ConcurrentHashMap<String, String>();
    /**
     * Result per income image URL: "0" while pending, then AppConstants.IMG_DOWNLOAD_SUCCESS or
     * IMG_DOWNLOAD_FAILED; checkIncomeImagesDone needs every entry to hold the success value
     * before merging.
     */
    private Map<String,String> imgDownloadStatus = new ConcurrentHashMap<String, String>();

    /**
     * Request paths the server marked through saveEncryptUrls, mapped to their needsign value.
     */
    private Map<String,String> encryptPortalUrls = new ConcurrentHashMap<String, String>();
    /**
     * Built-in request paths that need signing, all mapped to "1" and filled by the constructor
     * through initUrlEncryptMap; isReqNeedEncrypt ORs this map with encryptPortalUrls, so a server
     * entry cannot turn one of these off.
     */
    private Map<String,String> encryptDefaultUrls = new ConcurrentHashMap<String, String>();
    /**
     * Whether the last fetchLoginState request succeeded; exposed through isEncryptUrlsLoaded.
     */
    private boolean encryptUrlsLoaded = false;

    /**
     * Created on first use by getWxApi, or directly by registerWxApp.
     */
    private IWXAPI wxApi;

    /**
     * Listener for the ordinary login started by loginWithWx.
     */
    private LoginListener loginCallback;
    /**
     * Listener for the bind flow started by wxLoginForBind; used only while loginMode is "yes".
     */
    private LoginListener pendingLoginCallback;
    /**
     * Selects which listener wxLoginCallback answers: "yes" for the bind flow, null for normal
     * login. Every callback resets it to null, so one bind attempt cannot capture a later normal
     * login.
     */
    private String loginMode = null;

    /**
     * Dialogs are kept in fields so each show method can dismiss the instance it opened earlier
     * before opening a new one.
     */
    private PopInfoDialog tipDialog;
    private UpgradeDialog upgradeTipDialog;
    private UpgradeDownloadDialog downloadProgressDialog;

    /**
     * Saved only when the server marks an upgrade as forced; upgradeDownloadCallback reads it to
     * leave the progress dialog open for forced upgrades instead of closing it.
     */
    private UpgradeInfo forceUpgradeInfo;

    /**
     * Helper or plugin download dialog shown by showUpgradeDialog; apkDownloadCallback feeds it
     * progress through updateUpgradeProgress.
     */
    private UcAppDownloadDialog upgradeDialog;

    /**
     * Fallback app ids matched by index with defaultSharePackages; loadDefaultSharePackageList
     * uses them only when both arrays have the same length, 15 here.
     */
    private String defaultWxAppIds[] = new String[]{"WX_APP_ID_1","WX_APP_ID_2","WX_APP_ID_3","WX_APP_ID_4","WX_APP_ID_5","WX_APP_ID_6","WX_APP_ID_7","WX_APP_ID_8","WX_APP_ID_9","WX_APP_ID_10","WX_APP_ID_11","WX_APP_ID_12","WX_APP_ID_13","WX_APP_ID_14","WX_APP_ID_15"};
    /**
     * Package names matched by position to defaultWxAppIds; entry i gets sort number i+1, so every
     * default pair forms its own sort group.
     */
    private String defaultSharePackages[] = new String[]{"com.UCMobile","com.baidu.searchbox","com.baidu.browser.apps","com.baidu.browser.apps","com.sina.weibo","com.ss.android.article.news","com.baidu.input","com.cubic.autohome","com.baidu.netdisk","com.iflytek.inputmethod","com.netease.cloudmusic","com.sankuai.meituan","com.autonavi.minimap","com.ximalaya.ting.android","com.meitu.meiyancamera"};

    private PermissionGuideDialog permissionDialog = null;

    /**
     * Edge in pixels of the square thumbnails decoded for WeChat link shares and for the default
     * logo.
     */
    private static final double THUMB_IMG_WIDTH = 120f;
    /**
     * Reentry guard for clearCacheFiles: false while a background delete pass runs, set back to
     * true by that pass when it ends.
     */
    private boolean cacheClearFinished = true;
    /**
     * Pre-download state per thumbnail URL: "0" downloading, "1" done, "2" failed. Read through
     * checkPreImgStatus, which empties this map and preDownloadTimeMap together once 100 URLs are
     * tracked.
     */
    private Map<String,String> preDownloadStatusMap = new ConcurrentHashMap<>();
    /**
     * Start time of each pre-download, used to treat a "0" state older than 3000 ms as stale.
     */
    private Map<String,Long> preDownloadTimeMap = new ConcurrentHashMap<>();

    /**
     * Mini-program share entries returned by getXcxShareList, which shuffles them in place when
     * the stored rule type is not 1.
     */
    private List<XcxShareInfo> xcxShareInfoList = new CopyOnWriteArrayList<XcxShareInfo>();
    /**
     * Cached fallback mini-program entry built from preference keys by getDefaultXcxShareInfo.
     */
    private XcxShareInfo xcxShareInfo;

    /**
     * Path of the last APK given to installApk, kept even when installation waits for the
     * install-permission prompt.
     */
    private String lastInstallPath = null;

    /**
     * Translates QQ SDK outcomes into shareCallback calls: completion as success, error as
     * REQUEST_CODE_4007, cancel as SHARE_CANCEL_CODE, so QQ shares end like the other shares with
     * the spinner closed and a toast on failure or cancel.
     */
    private IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            if (shareCallback != null) {
                shareCallback.onShareSuccess(null, null);
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (shareCallback != null) {
                shareCallback.onShareFailed(AppConstants.REQUEST_CODE_4007, "未知错误");
            }
        }

        @Override
        public void onCancel() {
            if (shareCallback != null) {
                shareCallback.onShareFailed(AppConstants.SHARE_CANCEL_CODE, "取消");
            }
        }
    };

    /**
     * Private so getInstance is the only way in; the built-in signing paths are loaded before any
     * request can call isReqNeedEncrypt.
     */
    private ShareManager() {
        initUrlEncryptMap();
    }

    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /**
     * When a code is stored under wxLoginCode, WeChat is not opened: that code and the last
     * huizLoginToken go straight to wxLoginCallback.onAuthResult, which sends a WxLoginRequest
     * answering loginListener. Otherwise WxLoginLauncher opens WeChat and a fresh code arrives
     * later through onAuthCode. loginMode is cleared first so a leftover bind state cannot divert
     * this result.
     */
    public void loginWithWx(LoginListener loginListener) {
        loginCallback = loginListener;
        loginMode = null;
        String wxLoginCode = PrefsManager.getInstance().getString("wxLoginCode",null);
        if (!StringUtil.isNull(wxLoginCode)) {
            String lastLoginToken = PrefsManager.getInstance().getString("huizLoginToken",null);
            wxLoginCallback.onAuthResult(wxLoginCode,lastLoginToken);
        } else {
            WxLoginLauncher.launch(BaseActivity.getLastActivity());
        }
    }

    // loginMode "yes" routes the result to the listener passed to wxLoginForBind
    private WxLoginCallback wxLoginCallback = new WxLoginCallback() {
        // Fresh code from WeChat: in bind mode the request carries the stored token plus the extra
        // "yes" argument and answers pendingLoginCallback; otherwise it carries no token and
        // answers loginCallback.
        @Override
        public void onAuthCode(String code) {
            if ("yes".equals(loginMode)) {
                String loginToken = PrefsManager.getInstance().getString("huizLoginToken",null);
                new WxLoginRequest("YOUR_WX_APP_ID",code,loginToken,"yes",pendingLoginCallback).send();
            } else {
                new WxLoginRequest("YOUR_WX_APP_ID",code,null,loginCallback).send();
            }
            loginMode = null;
        }

        // Reached from loginWithWx with a cached code; passes the given token along and chooses
        // the listener by loginMode in the same way as onAuthCode.
        @Override
        public void onAuthResult(String code, String token) {
            if ("yes".equals(loginMode)) {
                new WxLoginRequest("YOUR_WX_APP_ID",code,token,pendingLoginCallback).send();
            } else {
                new WxLoginRequest("YOUR_WX_APP_ID",code,token,loginCallback).send();
            }
            loginMode = null;
        }

        // Errors go to whichever listener the current mode selects; a null listener drops the
        // error.
        @Override
        public void onAuthError(int errorCode, String errorMsg) {
            if ("yes".equals(loginMode)) {
                if (pendingLoginCallback != null) {
                    pendingLoginCallback.onStatus(errorCode,errorMsg);
                }
            } else {
                if (loginCallback != null) {
                    loginCallback.onStatus(errorCode,errorMsg);
                }
            }
            loginMode = null;
        }
    };

    /**
     * Asks the server for the latest version only when online and logged in with a non-empty
     * huizLoginToken. Request errors are ignored; a response with data goes to handleUpgradeInfo.
     */
    public void checkVersionUpgrade() {
        if (!NetworkUtil.isNetworkConnected(BaseActivity.getLastActivity())) {
            return;
        }
        String loginToken = PrefsManager.getInstance().getString("huizLoginToken",null);
        if (StringUtil.isNull(loginToken)) {
            return;
        }
        new VersionRequest(loginToken, new ValueCallback<UpgradeResponse>() {
            @Override
            public void onData(UpgradeResponse response) {
                if (response == null || response.getData() == null) {
                    return;
                }
                handleUpgradeInfo(response.getData());
            }

            @Override
            public void onCode(int code, String msg) {

            }
        }).send();
    }

    /**
     * Shows the upgrade dialog only when compareVersion reports the server version as newer (1). A
     * forced upgrade (getForceUpgrade() == 1) is saved in forceUpgradeInfo and always shown; an
     * optional one only while checkUpgradeOverCancel allows it. A missing version or URL skips
     * everything. Example: installed 2.3.0 and server 2.4 compare to 1; forced shows at once,
     * optional depends on the stored cancel count and time.
     */
    private void handleUpgradeInfo(UpgradeInfo upgradeInfo) {
        try {
            if (upgradeInfo == null || StringUtil.isNull(upgradeInfo.getVersion()) || StringUtil.isNull(upgradeInfo.getUpgradeUrl())) {
                return;
            }
            String curVersion = ProcessServiceFactory.getProcessService().getVersionName();
            String newVersion = upgradeInfo.getVersion();
            int compareFlag = compareVersion(curVersion,newVersion);
            if (compareFlag >= 1) {
                if (1 == upgradeInfo.getForceUpgrade()) {
                    forceUpgradeInfo = upgradeInfo;
                    showForceUpgradeDialog(upgradeInfo);
                    return;
                }
                boolean checkIfNormalUpgradeOverCancel = checkUpgradeOverCancel(upgradeInfo.getVersion());
                if (checkIfNormalUpgradeOverCancel) {
                    showForceUpgradeDialog(upgradeInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares dot-separated numeric segments from the left and stops at the first difference: 1
     * when newVersion is higher, -1 when lower, 0 when all segments match, and -1 when either
     * string is empty. Example: cur "2.3.1" and new "2.3.2" match twice, then 2 > 1 returns 1. A
     * non-numeric segment throws inside the loop and the value held so far is returned, so "1.2"
     * against "1.2.beta" gives 0.
     */
    public int compareVersion(String curVersion,String newVersion) {
        int compareFlag = -1;
        try {
            if (StringUtil.isNull(curVersion) || StringUtil.isNull(newVersion)) {
                return compareFlag;
            }
            String[] curVersionSplit = curVersion.split("\\.");
            String[] newVersionSplit = newVersion.split("\\.");
            if (curVersionSplit == null || newVersionSplit == null) {
                return compareFlag;
            }
            //段数不同时缺少的段按0比较（1.10 > 1.9.1）
            if (curVersionSplit.length >= 0) {
                int curInt = 0;
                int newInt = 0;
                for (int i = 0;i < Math.max(curVersionSplit.length, newVersionSplit.length);i++) {
                    curInt = i < curVersionSplit.length ? Integer.valueOf(curVersionSplit[i]) : 0;
                    newInt = i < newVersionSplit.length ? Integer.valueOf(newVersionSplit[i]) : 0;
                    if (newInt > curInt) {
                        return 1;
                    } else if (newInt == curInt) {
                        compareFlag = 0;
                    } else {
                        return -1;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return compareFlag;
    }

    /**
     * Replaces any open upgrade prompt with a new one on the UI thread that the back key and
     * outside taps cannot close. Its confirm button shows the spinner and starts the download to
     * getUpgradeFilePath(), whose progress and result arrive in upgradeDownloadCallback. When the
     * last activity is MainActivity, its upgradeDialogShown field is set to true.
     */
    public void showForceUpgradeDialog(final UpgradeInfo upgradeInfo) {
        if (BaseActivity.isLastActivityFinish()) {
            return;
        }
        BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (upgradeTipDialog != null && upgradeTipDialog.isShowing()) {
                        upgradeTipDialog.dismiss();
                        upgradeTipDialog = null;
                    }
                    if (BaseActivity.getLastActivity() instanceof MainActivity) {
                        ((MainActivity)BaseActivity.getLastActivity()).upgradeDialogShown = true;
                    }
                    upgradeTipDialog = new UpgradeDialog(BaseActivity.getLastActivity(), upgradeInfo, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BaseActivity.getLastActivity().showProgress();
                            startUpgradeDownload(upgradeInfo.getUpgradeUrl());
                        }
                    });
                    upgradeTipDialog.setCanceledOnTouchOutside(false);
                    upgradeTipDialog.setCancelable(false);
                    upgradeTipDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Every upgrade download targets the single path from getUpgradeFilePath(), the same path
     * later handed to installApk.
     */
    private void startUpgradeDownload(String url) {
        new DownloadRequest(url, getUpgradeFilePath(), upgradeDownloadCallback).download();
    }

    public String getUpgradeFilePath() {
        String localFilePath = getExternalFilesPath() + AppConstants.UPGRADE_APK_PATH;
        Logger.i("LaiMiManager","getUpgradeFilePath localFilePath:"+localFilePath,false);
        return localFilePath;
    }

    /**
     * Root under which every share, income and upgrade path in this class is built.
     */
    public String getExternalFilesPath() {
        return LMApplication.getInstance().getExternalFilesDir(null).getPath();
    }

    /**
     * Callback for the app's own upgrade download. The first progress event with a known total
     * closes the spinner and opens the progress dialog; later events only update it. Success or
     * failure closes the progress dialog unless the upgrade is forced, and a successful file goes
     * to installApk.
     */
    private EventListener upgradeDownloadCallback = new EventListener() {
        @Override
        public void onDownloadSuccess(String url, String path) {
            try {
                if (!BaseActivity.isLastActivityFinish()) {
                    BaseActivity.getLastActivity().dismissProgress();
                }
                // For a forced upgrade the progress dialog stays on screen while the installer
                // starts.
                if (forceUpgradeInfo == null || !(1 == forceUpgradeInfo.getForceUpgrade())) {
                    showDownloadProgressDialog(false);
                }
                installApk(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDownloadFailed(int errorCode, String errorMsg, String url, String path) {
            try {
                // Failures are reported to analytics with the numeric code before the UI is
                // touched.
                reportError("下载升级包失败 code:" + errorCode);
                if (!BaseActivity.isLastActivityFinish()) {
                    BaseActivity.getLastActivity().dismissProgress();
                    //请求失败时errorMsg为空，也要提示
                    BaseActivity.getLastActivity().showToastTip(StringUtil.isNull(errorMsg) ? "下载失败" : errorMsg);
                }
                if (forceUpgradeInfo == null || !(1 == forceUpgradeInfo.getForceUpgrade())) {
                    showDownloadProgressDialog(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDownloadProgress(long cur, long total) {
            try {
                if (!BaseActivity.isLastActivityFinish()) {
                    BaseActivity.getLastActivity().dismissProgress();
                }
                // A non-positive total means the size is unknown, so no dialog or percentage is
                // shown.
                if (total <= 0) {
                    return;
                }
                if (downloadProgressDialog == null) {
                    showDownloadProgressDialog(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // Truncated percentage of bytes received: 512 of 2048 bytes gives (512 * 1.00 / 2048)
            // * 100 = 25.
            int percent = (int)((cur * 1.00 / total) * 100);
            try {
                updateDownloadProgress(cur, total, percent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens a fresh non-cancellable download dialog when isShow is true, or dismisses and forgets
     * the current one; in both cases any open upgrade prompt is closed first, so the prompt gives
     * way to the progress dialog.
     */
    private void showDownloadProgressDialog(final boolean isShow) {
        if (BaseActivity.isLastActivityFinish()) {
            return;
        }
        BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (upgradeTipDialog != null && upgradeTipDialog.isShowing()) {
                        upgradeTipDialog.dismiss();
                        upgradeTipDialog = null;
                    }
                    if (isShow) {
                        downloadProgressDialog = new UpgradeDownloadDialog(BaseActivity.getLastActivity());
                        downloadProgressDialog.setCancelable(false);
                        downloadProgressDialog.setCanceledOnTouchOutside(false);
                        downloadProgressDialog.show();
                    } else {
                        if (downloadProgressDialog != null && downloadProgressDialog.isShowing()) {
                            downloadProgressDialog.dismiss();
                        }
                        downloadProgressDialog = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Marshals a progress update to the UI thread; nothing is drawn when no download dialog
     * exists, for example after the dismiss branch of showDownloadProgressDialog ran.
     */
    private void updateDownloadProgress(final long cur, final long total, final int percent) {
        if (BaseActivity.isLastActivityFinish()) {
            return;
        }
        BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (downloadProgressDialog != null) {
                        downloadProgressDialog.updateProgress(cur, total, percent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Launches the system installer for the APK. From Android N the file is exposed through the
     * app's FileProvider with a read grant, because plain file URIs cannot be handed to other apps
     * there; older versions use Uri.fromFile. From Android O, if the app may not yet request
     * installs, no intent is sent and checkInstallPermission starts the permission flow.
     * lastInstallPath is stored first, so it holds the path in that case too.
     */
    public void installApk(String apkLocalPath) {
        try {
            lastInstallPath = apkLocalPath;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority must match the FileProvider declared for this app, or
                // getUriForFile throws and the catch below ends the install silently.
                uri = FileProvider.getUriForFile(BaseActivity.getLastActivity(), "com.solvera.xiti.fileprovider", new File(apkLocalPath));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean hasInstallPermission = LMApplication.getInstance().getPackageManager().canRequestPackageInstalls();
                    Logger.i("LaiMiManager","permission hasInstallPermission:"+hasInstallPermission,false);
                    if (!hasInstallPermission) {
                        checkInstallPermission(apkLocalPath);
                        return;
                    }
                }
            } else {
                uri = Uri.fromFile(new File(apkLocalPath));
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            if (!BaseActivity.isLastActivityFinish()) {
                BaseActivity.getLastActivity().startActivity(intent);
            }
            Logger.i("LaiMiManager","permission send install intent finish....",false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests REQUEST_INSTALL_PACKAGES through PermissionManager; every outcome ends in the same
     * guide dialog of type "2", whose confirm button opens the unknown-sources settings through
     * openUnknownSourcesSettings. The denial branches report to analytics and toast first.
     */
    private void checkInstallPermission(final String apkLocalPath) {
        String[] permissions = new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES};
        PermissionManager.getInstance().requestPermissions(BaseActivity.getLastActivity(), permissions, new PermissionManager.PermissionCallback() {
            @Override
            public void onGranted(String[] permission) {
                //安装未知应用权限声明即授予，是否允许安装以系统设置为准，仍需引导到设置
                showPermissionDialog(Manifest.permission.REQUEST_INSTALL_PACKAGES, "您需要为应用开启\"安装应用\"权限才能正常安装应用！","2");
            }

            @Override
            public void onDenied(List<String> list) {
                getInstance().reportError("android>=8.0 checkInstallPremission forbitPermissions....");
                BaseActivity.getLastActivity().showToastTip("请打开安装未知应用的许可！");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    showPermissionDialog(Manifest.permission.REQUEST_INSTALL_PACKAGES, "您需要为应用开启\"安装应用\"权限才能正常安装应用！","2");
                }
            }

            @Override
            public void onNeverAskAgain(List<String> list) {
                getInstance().reportError("android>=8.0 checkInstallPremission showPermissionGuide....");
                BaseActivity.getLastActivity().showToastTip("请打开安装未知应用的许可！");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    showPermissionDialog(Manifest.permission.REQUEST_INSTALL_PACKAGES, "您需要为应用开启\"安装应用\"权限才能正常安装应用！","2");
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void openUnknownSourcesSettings() {
        // Targets this app's own entry in the unknown-sources settings; request code 100121 is the
        // same one openPermissionSettings uses for this action.
        Uri  packageUri = Uri.parse("package:" + BaseActivity.getLastActivity().getPackageName());
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        BaseActivity.getLastActivity().startActivityForResult(intent, 100121);
    }

    /**
     * Counts one more cancel of the optional upgrade to a version and stamps the time, under keys
     * suffixed with that version, so each new version starts from zero. Example: the first cancel
     * of 2.4 stores huizCancelCount_2.4 = "1" and huizCancelTime_2.4 = the current millis.
     */
    public void saveUpgradeCancelInfo(String version) {
        try {
            String countKey = "huizCancelCount_"+version;
            String timeKey = "huizCancelTime_"+version;
            String countStr = PrefsManager.getInstance().getString(countKey,"0");
            int countInt = Integer.valueOf(StringUtil.isNull(countStr) ? "0" : countStr);
            countInt++;
            long timeLong = System.currentTimeMillis();
            Logger.i("LaiMiManager","saveUpgradeCancelInfo "+countKey+":"+countInt+"  ,"+timeKey+":"+timeLong,false);
            PrefsManager.getInstance().putString(countKey,""+countInt);
            PrefsManager.getInstance().putString(timeKey,""+timeLong);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether the optional upgrade prompt for a version may show again. No cancel yet
     * (count missing or "0") allows it; a count above the stored maximum blocks it; otherwise it
     * shows once the stored interval has passed since the last cancel. Parse errors fall through
     * to true. Example with defaults: count "3", last cancel at T, now T + 86400000 returns true;
     * count "6" exceeds 5 and returns false.
     */
    public boolean checkUpgradeOverCancel(String version) {
        boolean ret = true;
        try {
            String countKey = "huizCancelCount_"+version;
            String timeKey = "huizCancelTime_"+version;
            String countStr = PrefsManager.getInstance().getString(countKey,"0");
            String timeStr = PrefsManager.getInstance().getString(timeKey,"0");
            Logger.i("LaiMiManager","checkIfNormalUpgradeOverCancel "+countKey+":"+countStr+"  ,"+timeKey+":"+timeStr,false);
            if (StringUtil.isNull(countStr) || "0".equals(countStr)) {
                return ret;
            }
            boolean isOverMax = isCancelCountOverMax(countStr);
            if (isOverMax) {
                return false;
            }
            long lastTime = Long.valueOf(timeStr);
            long curTime = System.currentTimeMillis();
            boolean ifIntervalPass = isUpgradeTipIntervalPassed(curTime, lastTime);
            if (ifIntervalPass) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Strict greater-than: with the default maximum "5" a count of 5 still allows the prompt and 6
     * stops it. An unparsable count or maximum returns false, so prompting continues.
     */
    private boolean isCancelCountOverMax(String countStr) {
        try {
            String maxCountStr = PrefsManager.getInstance().getString("UPGRADE_TIP_MAX_COUNT", "5");
            maxCountStr = StringUtil.isNull(maxCountStr) ? "5" : maxCountStr;
            if (Integer.valueOf(countStr) > Integer.valueOf(maxCountStr)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Compares elapsed time with UPGRADE_TIP_INTERVAL, default "86400000" ms; an unparsable stored
     * interval counts as passed.
     */
    private boolean isUpgradeTipIntervalPassed(long curTime, long lastTime) {
        long tipInterval = 0;
        try {
            String timeStr = PrefsManager.getInstance().getString("UPGRADE_TIP_INTERVAL", "86400000");
            tipInterval = Long.valueOf(timeStr);
            if ((curTime - lastTime) >= tipInterval) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Requests the pop-up image info while online and shows it through showTipDialog when an image
     * URL is present. The callback's onData always gets null rather than the response, so callers
     * learn only that the request finished. Offline nothing runs and the callback is never called.
     */
    public void fetchLogoInfo(final ValueCallback callback) {
        if (!NetworkUtil.isNetworkConnected(BaseActivity.getLastActivity())) {
            return;
        }
        new PopInfoRequest(new ValueCallback<PopInfoResponse>() {
            @Override
            public void onData(PopInfoResponse response) {
                if (response != null && response.getData() != null && !StringUtil.isNull(response.getData().getImgurl())) {
                    showTipDialog(response.getData());
                }
                if (callback != null) {
                    callback.onData(null);
                }
            }

            @Override
            public void onCode(int errorCode, String msg) {
                if (callback != null) {
                    callback.onCode(errorCode,msg);
                }
            }
        }).send();

    }

    /**
     * Replaces any showing pop-up with a new PopInfoDialog on the UI thread; an outside tap does
     * not close it.
     */
    public void showTipDialog(final CommonImgInfo commonImgInfo) {
        try {
            if (BaseActivity.isLastActivityFinish()) {
                return;
            }
            BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (tipDialog != null && tipDialog.isShowing()) {
                            tipDialog.dismiss();
                            tipDialog = null;
                        }
                        tipDialog = new PopInfoDialog(BaseActivity.getLastActivity(), commonImgInfo);
                        tipDialog.setCanceledOnTouchOutside(false);
                        tipDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live list for a channel: 0 reads the list filled by fetchSharePackageRule("1"),
     * any other value the other list. Stored rule type 1, also used when the value cannot be
     * parsed, shuffles only entries sharing a sort number; other types shuffle the stored list
     * itself in place. Synchronized so two callers never shuffle at once. Example: sort numbers
     * [a1, b1, c2] may become [b, a, c], with c still third.
     */
    public synchronized List<AppIdInfo> getShareAppidInfoList(int shareType) {
        String infoRuleType = null;
        if (shareType == 0) {
            infoRuleType = PrefsManager.getInstance().getString("sharePackageRuleType","1");
        } else {
            infoRuleType = PrefsManager.getInstance().getString("sharePackageRuleTypeCircle","1");
        }
        int ruleType;
        try {
            ruleType = Integer.valueOf(infoRuleType);
        } catch (Exception e) {
            e.printStackTrace();
            ruleType = 1;
        }
        List<AppIdInfo> retList = shareType == 0 ? shareAppidList : shareAppidCircleList;
        if (ruleType == 1) {
            retList = shuffleSameSortAppids(retList);
        } else {
            Collections.shuffle(retList);
        }
        Logger.i("LaiMiManager","getShareAppidInfoList shareType:"+shareType+" ,retList:"+retList,false);
        return retList;
    }

    /**
     * Refreshes one channel's list on the UI thread ("1" the friend list, anything else the
     * other). Offline or on request failure it refills from the cached rule or defaults; on
     * success from the server rule, which is also cached and whose type is stored for
     * getShareAppidInfoList. The callback gets onCode(404) offline, the server code on failure,
     * and the raw response on success even when the list fell back to local data.
     */
    public void fetchSharePackageRule(final String shareType,final ValueCallback callback) {
        if (BaseActivity.isLastActivityFinish()) {
            return;
        }
        BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared before the network check, so the list stays empty until one of the
                // refill paths below runs.
                if ("1".equals(shareType)) {
                    shareAppidList.clear();
                } else {
                    shareAppidCircleList.clear();
                }
                if (!NetworkUtil.isNetworkConnected(BaseActivity.getLastActivity())) {
                    loadLocalSharePackageList(shareType);
                    if (callback != null) {
                        callback.onCode(404,"unknow");
                    }
                    return;
                }
                new SharePackageRequest(shareType, new ValueCallback<SharePackageRuleResponse>() {
                    @Override
                    public void onData(SharePackageRuleResponse response) {
                        try {
                            if (response == null || response.getData() == null || response.getData().getPackagelist() == null) {
                                loadLocalSharePackageList(shareType);
                            } else {
                                SharePackageRuleInfo shareRuleInfo = response.getData();
                                saveSharePackageRule(shareType,shareRuleInfo);
                                loadSharePackageList(shareType,shareRuleInfo);
                                if ("1".equals(shareType)) {
                                    PrefsManager.getInstance().putString("sharePackageRuleType",""+shareRuleInfo.getType());
                                } else {
                                    PrefsManager.getInstance().putString("sharePackageRuleTypeCircle",""+shareRuleInfo.getType());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadLocalSharePackageList(shareType);
                        }
                        if (callback != null) {
                            callback.onData(response);
                        }
                    }

                    @Override
                    public void onCode(int errorCode, String msg) {
                        loadLocalSharePackageList(shareType);
                        if (callback != null) {
                            callback.onCode(errorCode,msg);
                        }
                    }
                }).send();
            }
        });
    }

    /**
     * Caches the rule JSON per channel so loadLocalSharePackageList can rebuild the list without
     * the network.
     */
    private void saveSharePackageRule(String shareType, SharePackageRuleInfo shareRuleInfo) {
        try {
            String ruleJsonInfo = FastJsonUtil.toJson(shareRuleInfo);
            if ("1".equals(shareType)) {
                PrefsManager.getInstance().putString("portalSharePkgRule",ruleJsonInfo);
                Logger.i("LaiMiManager","savePortalSharePackageRuleInfo success.....",false);
            } else {
                PrefsManager.getInstance().putString("portalSharePkgRuleCircle",ruleJsonInfo);
                Logger.i("LaiMiManager","savePortalSharePackageRuleInfo for circle success.....",false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w("LaiMiManager","savePortalSharePackageRuleInfo exception.....");
        }
    }

    /**
     * Orders the rule's packages, sorted with SortNoComparator for type 1 and shuffled otherwise,
     * then appends them; appending relies on fetchSharePackageRule having cleared the target list,
     * otherwise entries would repeat.
     */
    private void loadSharePackageList(String shareType, SharePackageRuleInfo shareRuleInfo) {
        if (shareRuleInfo.getType() == 1) {
            Collections.sort(shareRuleInfo.getPackagelist(), new SortNoComparator());
        } else {
            Collections.shuffle(shareRuleInfo.getPackagelist());
        }
        if ("1".equals(shareType)) {
            shareAppidList.addAll(shareRuleInfo.getPackagelist());
            Logger.i("LaiMiManager","loadPortalShareAppidInfo shareAppidInfoList:"+shareAppidList.toString(),false);
        } else {
            shareAppidCircleList.addAll(shareRuleInfo.getPackagelist());
            Logger.i("LaiMiManager","loadPortalShareAppidInfo shareAppidInfoListWithCircle:"+shareAppidCircleList.toString(),false);
        }
    }

    /**
     * Falls back in two steps: the last cached server rule for the channel, then the built-in
     * defaults if the list is still empty because there was no cache, the JSON was bad or the
     * cached package list was empty.
     */
    private void loadLocalSharePackageList(String shareType) {
        boolean isNeedLoadDefault = true;
        try {
            String shareRuleJsonInfo = null;
            if ("1".equals(shareType)) {
                shareRuleJsonInfo = PrefsManager.getInstance().getString("portalSharePkgRule",null);
            } else {
                shareRuleJsonInfo = PrefsManager.getInstance().getString("portalSharePkgRuleCircle",null);
            }
            if (!StringUtil.isNull(shareRuleJsonInfo)) {
                SharePackageRuleInfo shareRuleInfo = FastJsonUtil.fromJson(shareRuleJsonInfo,SharePackageRuleInfo.class);
                if (shareRuleInfo != null && shareRuleInfo.getPackagelist() != null) {
                    Logger.i("LaiMiManager","loadLocalShareAppidInfo with last portal info....",false);
                    loadSharePackageList(shareType,shareRuleInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ("1".equals(shareType)) {
            if (shareAppidList == null || shareAppidList.isEmpty()) {
                isNeedLoadDefault = true;
            } else {
                isNeedLoadDefault = false;
            }
        } else {
            if (shareAppidCircleList == null || shareAppidCircleList.isEmpty()) {
                isNeedLoadDefault = true;
            } else {
                isNeedLoadDefault = false;
            }
        }
        Logger.i("LaiMiManager", "loadLocalShareAppidInfo isNeedLoadDefault:" + isNeedLoadDefault,false);
        if (isNeedLoadDefault) {
            loadDefaultSharePackageList(shareType);
        }
    }

    /**
     * Appends the built-in pairs with sort numbers 1 to 15 in array order; the length check keeps
     * an id from being paired with the wrong package. Because every sort number is distinct,
     * shuffleSameSortAppids returns this list in array order.
     */
    private void loadDefaultSharePackageList(String shareType) {
        if (defaultWxAppIds == null || defaultSharePackages == null || (defaultWxAppIds.length != defaultSharePackages.length)) {
            reportError("can not load default share appid info,need check.....");
            return;
        }
        for (int i = 0; i < defaultWxAppIds.length; i++) {
            AppIdInfo appidInfo = new AppIdInfo();
            appidInfo.setAppid(defaultWxAppIds[i]);
            appidInfo.setPackagename(defaultSharePackages[i]);
            appidInfo.setSortno(i+1);
            if ("1".equals(shareType)) {
                shareAppidList.add(appidInfo);
            } else {
                shareAppidCircleList.add(appidInfo);
            }
        }
        if ("1".equals(shareType)) {
            Logger.i("LaiMiManager","loadDefaultShareAppidInfo shareAppidInfoList:"+shareAppidList.toString(),false);
        } else {
            Logger.i("LaiMiManager","loadDefaultShareAppidInfo shareAppidInfoList:"+shareAppidCircleList.toString(),false);
        }
    }

    /**
     * Shares a link, or an image when shareImgUrl is set, to WeChat on the UI thread after showing
     * the spinner that shareCallback later closes. The image fetched is shareImgUrl if given, else
     * thumbUrl; with neither, the link goes out with the logo thumbnail. A thumbnail already
     * fetched by preDownloadThumb (status "1") is reused; otherwise it is downloaded first.
     * shareType passes through unchanged to ShareUtils.shareToWx.
     */
    public void shareLinkToWx(final int shareType,final String urlContent,final String thumbUrl,final String shareTitle,final String shareDesc,final String shareImgUrl) {
        BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseActivity.getLastActivity().showProgress();
                String downloadUrl = thumbUrl;
                if (!StringUtil.isNull(shareImgUrl)) {
                    downloadUrl = shareImgUrl;
                }
                if (StringUtil.isNull(downloadUrl)) {
                    if (BaseActivity.isLastActivityFinish()) {
                        return;
                    }
                    if (!StringUtil.isNull(shareImgUrl)) {
                        getInstance().reportError("WX share image ,but no shareImgUrl,please check error");
                        if (shareCallback != null) {
                            shareCallback.onShareFailed(AppConstants.REQUEST_CODE_4005,"未知错误 ");
                        }
                    } else {
                        Bitmap defaultThumb = getShareLogoBitmap();
                        ShareUtils.shareToWx(BaseActivity.getLastActivity(), shareType, shareTitle, shareDesc, urlContent, defaultThumb, null, shareCallback);
                    }
                    return;
                }
                String status = checkPreImgStatus(downloadUrl);
                if ("1".equals(status)) {
                    // Same file name preDownloadThumb writes to, so the earlier copy is found
                    // without another download.
                    String localPath = getExternalFilesPath() + AppConstants.SHARE_DIR_PATH + downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
                    Bitmap defaultThumb = getShareLogoBitmap();
                    if (!StringUtil.isNull(shareImgUrl)) {
                        ShareUtils.shareToWx(BaseActivity.getLastActivity(), shareType, shareTitle, shareDesc, urlContent, defaultThumb, localPath, shareCallback);
                    } else {
                        // In link mode a missing pre-downloaded file falls back to the logo
                        // instead of failing the share.
                        if (FileOperateUtil.isFileExist(localPath)) {
                            ShareUtils.shareToWx(BaseActivity.getLastActivity(), shareType, shareTitle, shareDesc, urlContent, BitmapUtilFactory.getInstance().getBitmap(localPath,THUMB_IMG_WIDTH,THUMB_IMG_WIDTH,false), null,  shareCallback);
                        } else {
                            ShareUtils.shareToWx(BaseActivity.getLastActivity(), shareType, shareTitle, shareDesc, urlContent, defaultThumb, null, shareCallback);
                        }
                    }
                    return;
                }
                // The millisecond prefix keeps this download from writing over the pre-download
                // file or another share of the same URL.
                final String localPath = getExternalFilesPath() + AppConstants.SHARE_DIR_PATH + System.currentTimeMillis()+"-"+downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
                Logger.i("LaiMiManager","downloadUrl:"+downloadUrl,false);
                Logger.i("LaiMiManager","imgLocalPath:"+localPath,false);
                new DownloadRequest(downloadUrl, localPath, new EventListener() {
                    @Override
                    public void onDownloadSuccess(String url, String path) {
                        if (BaseActivity.isLastActivityFinish()) {
                            return;
                        }
                        Bitmap defaultThumb = getShareLogoBitmap();
                        // Image mode sends the downloaded file as the image with the logo as
                        // thumbnail; link mode decodes the file into a 120-pixel square thumbnail.
                        if (!StringUtil.isNull(shareImgUrl)) {
                            ShareUtils.shareToWx(BaseActivity.getLastActivity(), shareType, shareTitle, shareDesc, urlContent, defaultThumb, localPath, shareCallback);
                        } else {
                            if (FileOperateUtil.isFileExist(path)) {
                                // Both branches make the same call, so type 8 is shared like any
                                // other link type.
                                if (shareType == 8) {
                                    ShareUtils.shareToWx(BaseActivity.getLastActivity(), shareType, shareTitle, shareDesc, urlContent, BitmapUtilFactory.getInstance().getBitmap(localPath,THUMB_IMG_WIDTH,THUMB_IMG_WIDTH,false), null,  shareCallback);
                                } else {
                                    ShareUtils.shareToWx(BaseActivity.getLastActivity(), shareType, shareTitle, shareDesc, urlContent, BitmapUtilFactory.getInstance().getBitmap(localPath,THUMB_IMG_WIDTH,THUMB_IMG_WIDTH,false), null,  shareCallback);
                                }
                            } else {
                                ShareUtils.shareToWx(BaseActivity.getLastActivity(), shareType, shareTitle, shareDesc, urlContent, defaultThumb, null, shareCallback);
                            }
                        }
                    }

                    @Override
                    public void onDownloadFailed(int errorCode, String errorMsg, String url, String path) {
                        if (BaseActivity.isLastActivityFinish()) {
                            return;
                        }
                        // A failed image download ends image mode with REQUEST_CODE_4005, while
                        // link mode still shares with the logo and only reports the missing icon.
                        if (!StringUtil.isNull(shareImgUrl)) {
                            if (shareCallback != null) {
                                shareCallback.onShareFailed(AppConstants.REQUEST_CODE_4005,"未知错误 ");
                            }
                            getInstance().reportError("share img to wx,but img download failed,can not share");
                        } else {
                            Bitmap defaultThumb = getShareLogoBitmap();
                            ShareUtils.shareToWx(BaseActivity.getLastActivity(), shareType, shareTitle, shareDesc, urlContent, defaultThumb, null, shareCallback);
                            getInstance().reportError("share urlContent to wx,but icon download failed,use defaultLogo");
                        }
                    }

                    @Override
                    public void onDownloadProgress(long cur, long total) {

                    }
                }).download();
            }
        });
    }

    /**
     * Chooses the thumbnail resource from huizAppLogoType, the key switchAppLogo uses for the
     * launcher entry: "2" and "3" use the logo drawable, "1" and any other value share_logo.
     * Returns null when the last activity is finished or decoding fails, and callers pass that
     * null on as the thumbnail.
     */
    public Bitmap getShareLogoBitmap() {
        if (BaseActivity.isLastActivityFinish()) {
            return null;
        }
        Bitmap defaultThumb = null;
        try {
            String logoType = PrefsManager.getInstance().getString("huizAppLogoType", "1");
            if ("1".equals(logoType)){
                defaultThumb = BitmapUtilFactory.getInstance().getBitmap(BaseActivity.getLastActivity(), R.drawable.share_logo, THUMB_IMG_WIDTH, THUMB_IMG_WIDTH,true);
            } else if ("2".equals(logoType)) {
                defaultThumb = BitmapUtilFactory.getInstance().getBitmap(BaseActivity.getLastActivity(), R.drawable.logo, THUMB_IMG_WIDTH, THUMB_IMG_WIDTH,true);
            } else if ("3".equals(logoType)) {
                defaultThumb = BitmapUtilFactory.getInstance().getBitmap(BaseActivity.getLastActivity(), R.drawable.logo, THUMB_IMG_WIDTH, THUMB_IMG_WIDTH,true);
            } else {
                defaultThumb = BitmapUtilFactory.getInstance().getBitmap(BaseActivity.getLastActivity(), R.drawable.share_logo, THUMB_IMG_WIDTH, THUMB_IMG_WIDTH,true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultThumb;
    }

    /**
     * Splits the channel string read from the APK at underscores and stores part 0 as
     * huizCommentTuid and part 1 as huizCommentChannel. Example: "123_abc" stores "123" and "abc";
     * "1_2_3" stores "1" and "2"; "123_" splits into one element, so the tuid is saved and the
     * channel write throws into the catch. A string without an underscore stores nothing.
     */
    public void checkApkCommentAndSave() {
        String apkComment = ApkChannelReader.getChannel(LMApplication.getInstance().getApplicationContext());
        Logger.i("LaiMiManager","checkApkComentThenSave apkComment:"+apkComment,false);
        try {
            if (!StringUtil.isNull(apkComment) && apkComment.indexOf("_") != -1) {
                String apkCommentSplit[] = apkComment.split("_");
                PrefsManager.getInstance().putString("huizCommentTuid", apkCommentSplit[0]);
                PrefsManager.getInstance().putString("huizCommentChannel", apkCommentSplit[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures the global ImageLoader: memory cache limited by UIUtils' values for 768 and 1280,
     * three worker threads below normal priority, newest tasks first, and a disk cache of at most
     * 50 MB and 100 files. The file-name generator is set twice and the builder keeps the later
     * hash-code one.
     */
    public void initImageLoader_config() {
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(LMApplication.getInstance().getApplicationContext())
                .memoryCacheExtraOptions(UIUtils.getInstance(LMApplication.getInstance().getApplicationContext()).getWidth(768),
                        UIUtils.getInstance(LMApplication.getInstance().getApplicationContext()).getHeight(1280)).threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(50 * 1024 * 1024).diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileCount(100)
                .build();
        ImageLoader.getInstance().init(configuration);
    }

    /**
     * Builds new options on every call: cached in memory and on disk, EXIF orientation applied,
     * stretched to the exact view size, decoded as RGB_565 after a 100 ms delay, view cleared
     * before loading. Of the two displayers the later fade-in one is kept.
     */
    public synchronized DisplayImageOptions getDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).delayBeforeLoading(100)
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(10))
                .displayer(new FadeInBitmapDisplayer(100)).build();
    }

    /**
     * Reads one meta-data value from the manifest of the hard-coded application id; a missing
     * package or meta-data block throws into the catch and a missing key returns null, so both end
     * as null.
     */
    public String getAppMetaValue(String key) {
        String metaValue = null;
        try {
            metaValue = LMApplication.getInstance().getPackageManager().getApplicationInfo(
                    "com.solvera.xiti", PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            metaValue = null;
        }
        Logger.i("LaiMiManager","getAppMetaValue "+key+":"+metaValue,false);
        return metaValue;
    }

    /**
     * Reports at most four times per process (counts 0 to 3), appending the current count; an
     * empty message is replaced by a fixed one.
     */
    public void reportSinaWeiboError(String errorMsg) {
        Logger.i("LaiMiManager","checkIfReportSinaWeiboError sinaWeiboErrorCount:"+sinaWeiboErrorCount,false);
        if (sinaWeiboErrorCount <= 3) {
            if (StringUtil.isNull(errorMsg)) {
                errorMsg = "sinaweibo://... error ,please check.....";
            }
            reportError(errorMsg + " ,count:" + sinaWeiboErrorCount);
            sinaWeiboErrorCount++;
        }
    }

    /**
     * Same limit as reportSinaWeiboError but with its own counter, so each kind of error gets its
     * own four reports.
     */
    public void reportSinaWeiboOverrideError(String errorMsg) {
        Logger.i("LaiMiManager","checkIfReportSinaWeiboOverrideError sinaWeiboOverrideCount:"+sinaWeiboErrorCount,false);
        if (sinaWeiboOverrideErrorCount <= 3) {
            if (StringUtil.isNull(errorMsg)) {
                errorMsg = "sinaweibo override... error ,please check.....";
            }
            reportError(errorMsg + " ,count:" + sinaWeiboOverrideErrorCount);
            sinaWeiboOverrideErrorCount++;
        }
    }

    /**
     * Sends a custom error to the analytics SDK as uid_brand_model_message; without a stored uid
     * the first part reads "null". Exceptions are swallowed, so callers can use it anywhere
     * without a guard.
     */
    public void reportError(String errorMsg) {
        try {
            String loginUid = PrefsManager.getInstance().getString("huizLoginUid",null);
            String brand = android.os.Build.BRAND;
            String phoneModel = android.os.Build.MODEL;
            String finalMsg = loginUid+"_"+brand+"_"+phoneModel+"_"+errorMsg;
            MobclickAgent.reportError(LMApplication.getInstance().getApplicationContext(),finalMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers the helper app stored under appUCDownSite in a download dialog, saving to the share
     * directory under the URL's last path segment. With no stored URL and fromDialog false it
     * refreshes the domain config and calls itself once more with fromDialog true, which stops a
     * second refresh; if the URL is still missing it only reports. If the last activity is
     * finished, fetchDomainConfig never answers and that retry does not happen.
     */
    public void downloadUcApp(boolean fromDialog) {
        try {
            String downloadUrl = PrefsManager.getInstance().getString("appUCDownSite",null);
            if (!StringUtil.isNull(downloadUrl)) {
                String localPath = getExternalFilesPath()+AppConstants.SHARE_DIR_PATH+downloadUrl.substring(downloadUrl.lastIndexOf("/")+1);
                Logger.i("LaiMiManager","downloadUcUrl:"+downloadUrl,false);
                Logger.i("LaiMiManager","ucAppLocalPath:"+localPath,false);
                UpgradeInfo upgradeInfo = new UpgradeInfo();
                upgradeInfo.setUpgradeUrl(downloadUrl);
                upgradeInfo.setLocalFilePath(localPath);
                String desc = PrefsManager.getInstance().getString(AppConstants.APP_DOWN_MSG_KEY,"系统检测到您的手机不支持分享浏览，无法获取收益，请下载安装UC浏览器再做分享。");
                upgradeInfo.setUpgradeDesc(desc);
                showUpgradeDialog(true, upgradeInfo,null);
                return;
            }
            if (!fromDialog) {
                fetchDomainConfig(new ValueCallback() {
                    @Override
                    public void onData(Object data) {
                        downloadUcApp(true);
                    }

                    @Override
                    public void onCode(int errorCode, String msg) {
                        downloadUcApp(true);
                    }
                });
                return;
            }
            getInstance().reportError("WX share not find local can used appid info,start guide download shareUsedApp. guideDownloadUcApp had no download url,can not download...please check");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread: closes any helper download dialog, then opens a non-cancellable one
     * when isShow is true. Both right-hand buttons start the download, routed by the local file
     * name: a path containing the plugin APK name from showSharePluginDownloadDialog goes to
     * checkSharePluginDownType, anything else to checkGuideDownloadType. The left cancel button is
     * forwarded to cancelListener when one was given.
     */
    private void showUpgradeDialog(final boolean isShow, final UpgradeInfo upgradeInfo, final View.OnClickListener cancelListener) {
        if (BaseActivity.isLastActivityFinish()) {
            return;
        }
        BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (upgradeDialog != null && upgradeDialog.isShowing()) {
                        upgradeDialog.dismiss();
                        upgradeDialog = null;
                    }
                    if (isShow) {
                        upgradeDialog = new UcAppDownloadDialog(BaseActivity.getLastActivity(), upgradeInfo, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                switch (view.getId()) {
                                    case R.id.ll_upgrade_bottom_right_layout:
                                    case R.id.ll_upgrade_bottom_right_layout1:
                                        if (!StringUtil.isNull(upgradeInfo.getLocalFilePath()) && upgradeInfo.getLocalFilePath().contains("wzshareplugin.apk")) {
                                            checkSharePluginDownType(upgradeInfo);
                                        } else {
                                            checkGuideDownloadType(upgradeInfo);
                                        }
                                        break;
                                    case R.id.tv_upgrade_bottom_left_cancel:
                                        if (cancelListener != null) {
                                            cancelListener.onClick(view);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        upgradeDialog.setCanceledOnTouchOutside(false);
                        upgradeDialog.setCancelable(false);
                        upgradeDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Picks how to obtain the helper app from APP_DOWN_OPTION. "2" opens the store page of
     * APP_DOWN_PACKAGE when that key is set, in the first installed store from APP_MARKET_LIST or
     * in any app handling market links when none is found; "3" opens the download URL through
     * startApp type 4. Any other option, and any failed hand-off, downloads the APK directly; a
     * successful hand-off closes the dialog.
     */
    private void checkGuideDownloadType(UpgradeInfo upgradeInfo) {
        String downOption = PrefsManager.getInstance().getString("APP_DOWN_OPTION","1");
        Logger.i("LaiMiManager","checkTypeToDownGuideShareApp guideType:"+downOption,false);
        if ("2".equals(downOption)) {
            String downAppPkg = PrefsManager.getInstance().getString("APP_DOWN_PACKAGE",null);
            boolean isToMarket = false;
            String marketPkg = null;
            if (!StringUtil.isNull(downAppPkg)) {
                marketPkg = findInstalledMarketPackage();
                isToMarket = true;
            }
            Logger.i("LaiMiManager","checkTypeToDownGuideShareApp guideType:"+downOption+"  ,downloadAppPkg:"+downAppPkg+" ,isToMarket:"+isToMarket,false);
            if (isToMarket) {
                boolean openedSucess = openMarketDetail(BaseActivity.getLastActivity(),downAppPkg,marketPkg);
                if (openedSucess) {
                    if (upgradeDialog != null && upgradeDialog.isShowing()) {
                        upgradeDialog.dismiss();
                    }
                } else {
                    downloadUpgradeApk(upgradeInfo);
                }
            } else {
                downloadUpgradeApk(upgradeInfo);
            }
        } else if ("3".equals(downOption)) {
            boolean openedSucess = startApp(4,null,null,upgradeInfo.getUpgradeUrl());
            if (openedSucess) {
                if (upgradeDialog != null && upgradeDialog.isShowing()) {
                    upgradeDialog.dismiss();
                }
            } else {
                downloadUpgradeApk(upgradeInfo);
            }
        } else {
            downloadUpgradeApk(upgradeInfo);
        }
    }

    /**
     * Returns the first package in the comma-separated APP_MARKET_LIST that ShareUtils reports as
     * installed, or null when none is or the key is empty. Example: "a.store,b.store" with only
     * b.store installed returns "b.store".
     */
    private String findInstalledMarketPackage() {
        String marketPkg = null;
        String markets = PrefsManager.getInstance().getString("APP_MARKET_LIST",null);
        Logger.i("LaiMiManager","checkIfExistMarketApp markets:"+markets,false);
        if (!StringUtil.isNull(markets)) {
            String marketArray[] = null;
            if (markets.indexOf(",") != -1) {
                marketArray = markets.split(",");
            } else {
                marketArray = new String[]{markets};
            }
            if (marketArray != null && marketArray.length > 0) {
                for (int i = 0;i < marketArray.length;i++) {
                    boolean isAppExist = ShareUtils.isAppInstalled(marketArray[i]);
                    if (isAppExist) {
                        marketPkg = marketArray[i];
                        break;
                    }
                }
            }
        }
        Logger.i("LaiMiManager","checkIfExistMarketApp pkg:"+marketPkg,false);
        return marketPkg;
    }

    /**
     * Needs both a URL and a local path; without them the dialog only closes. The download reports
     * to apkDownloadCallback, which drives this dialog's own progress bar.
     */
    private void downloadUpgradeApk(final UpgradeInfo upgradeInfo) {
        if (upgradeInfo == null || StringUtil.isNull(upgradeInfo.getUpgradeUrl()) || StringUtil.isNull(upgradeInfo.getLocalFilePath())) {
            if (upgradeDialog != null && upgradeDialog.isShowing()) {
                upgradeDialog.dismiss();
            }
            return;
        }
        BaseActivity.getLastActivity().showProgress();
        new DownloadRequest(upgradeInfo.getUpgradeUrl(), upgradeInfo.getLocalFilePath(), apkDownloadCallback).download();
    }

    /**
     * Opens the store details page for targetPkg, limited to marketPkg when given. Returns false
     * when no activity can handle the intent, which lets callers fall back to a direct download.
     */
    public boolean openMarketDetail(Context context,String targetPkg, String marketPkg) {
        Uri uri = Uri.parse("market://details?id=" + targetPkg);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (marketPkg != null) {
            intent.setPackage(marketPkg);
        }
        try{
            context.startActivity(intent);
            return true;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only down option "3" tries the browser first; every other value, and a browser launch that
     * fails, downloads the plugin APK directly.
     */
    private void checkSharePluginDownType(UpgradeInfo upgradeInfo) {
        String downType = upgradeInfo.getDownoption();
        Logger.i("LaiMiManager","checkTypeToDownSharePlugin downType:"+downType,false);
        if ("3".equals(downType)) {
            boolean openedSucess = startApp(4,null,null,upgradeInfo.getUpgradeUrl());
            if (openedSucess) {
                if (upgradeDialog != null && upgradeDialog.isShowing()) {
                    upgradeDialog.dismiss();
                }
                return;
            }
        }
        downloadUpgradeApk(upgradeInfo);
    }

    /**
     * Callback for helper and plugin downloads started by downloadUpgradeApk. Success closes the
     * dialog, reports which kind of APK finished and installs it; failure toasts the error and
     * puts the dialog's progress into its failed state with zero counts.
     */
    private EventListener apkDownloadCallback = new EventListener() {
        @Override
        public void onDownloadSuccess(String url, String path) {
            try {
                if (!BaseActivity.isLastActivityFinish()) {
                    BaseActivity.getLastActivity().dismissProgress();
                }
                showUpgradeDialog(false, null, null);
                if (!StringUtil.isNull(path) && path.contains("wzshareplugin.apk")) {
                    getInstance().reportError("Share plugin need upgrade,start guide download . new Share plugin app success,start install....");
                } else {
                    getInstance().reportError("WX share not find local can used appid info,start guide download shareUsedApp. User download UC app success,start install....");
                }
                installApk(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDownloadFailed(int errorCode, String errorMsg, String url, String path) {
            try {
                if (!BaseActivity.isLastActivityFinish()) {
                    BaseActivity.getLastActivity().dismissProgress();
                    BaseActivity.getLastActivity().showToastTip(errorMsg);
                }
                updateUpgradeProgress(0, 0, 0, true);
                getInstance().reportError("WX share not find local can used appid info,start guide download shareUsedApp. User download UC app failed,please check....");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDownloadProgress(long cur, long total) {
            try {
                if (!BaseActivity.isLastActivityFinish()) {
                    BaseActivity.getLastActivity().dismissProgress();
                }
                if (total <= 0) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // Truncated percentage computed as in upgradeDownloadCallback; the dialog also
            // receives the raw byte counts.
            int percent = (int)((cur * 1.00 / total) * 100);
            try {
                updateUpgradeProgress(cur, total, percent, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void updateUpgradeProgress(final long cur, final long total, final int percent, final boolean isDownFailed) {
        if (BaseActivity.isLastActivityFinish()) {
            return;
        }
        BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (upgradeDialog != null) {
                        upgradeDialog.updateProgress(cur, total, percent, isDownFailed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Common end point for share flows: closes the spinner the share entry methods show and, on
     * failure, toasts the message after a fixed prefix. Start events are ignored.
     */
    private ShareCallback shareCallback = new ShareCallback() {
        @Override
        public void onShareSuccess(String appId, String packageName) {
            try {
                if (!BaseActivity.isLastActivityFinish()) {
                    BaseActivity.getLastActivity().dismissProgress();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onShareFailed(int code, String msg) {
            try {
                if (!BaseActivity.isLastActivityFinish()) {
                    BaseActivity.getLastActivity().dismissProgress();
                    BaseActivity.getLastActivity().showToastTip("分享失败："+msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onShareStart(final String appId, final String packageName) {
        }
    };

    /**
     * Only type 1 (WeChat) and type 3 (QQ) start a share after the download; other types fetch the
     * file and stop. A failed download ends with REQUEST_CODE_4005.
     */
    public void shareImageByType(final int shareType, final String shareImageUrl) {
        if (StringUtil.isNull(shareImageUrl)) {
            return;
        }
        BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseActivity.getLastActivity().showProgress();
                //图片先下载到分享目录，再以文件Uri分享
                final String localPath = getExternalFilesPath() + AppConstants.SHARE_DIR_PATH + shareImageUrl.substring(shareImageUrl.lastIndexOf("/") + 1);
                new DownloadRequest(shareImageUrl, localPath, new EventListener() {
                    @Override
                    public void onDownloadSuccess(String url, String path) {
                        // Wrapped in a content URI from the app's FileProvider so the receiving
                        // app can read the file.
                        Uri uri = FileProvider.getUriForFile(LMApplication.getInstance(), "com.solvera.xiti.fileprovider", new File(localPath));
                        if (1 == shareType) {
                            ShareUtils.shareToWxIntent(2, null, uri, shareCallback);
                        } else if (3 == shareType) {
                            ShareUtils.shareToQqIntent(2, null, uri, shareCallback);
                        }
                    }

                    @Override
                    public void onDownloadFailed(int errorCode, String errorMsg, String url, String path) {
                        shareCallback.onShareFailed(AppConstants.REQUEST_CODE_4005, "图片下载失败");
                    }

                    @Override
                    public void onDownloadProgress(long cur, long total) {

                    }
                }).download();
            }
        });
    }

    /**
     * Fetches a short URL only when the channel's flag is exactly "1": ifUseShortUrl for type 1,
     * the WXLIMIT key for type 2; any other type or flag answers onCode(404) so the caller shares
     * the original URL. The original is URL-encoded and appended to the stored API prefix, or the
     * built-in one when none is stored; an empty stored prefix is reported and answered with 404.
     * The ShortUrlInfo result goes to onData.
     */
    public void getShortUrlIfNeeded(final int shareType, final String orignUrl, final ValueCallback callback) {
        if (BaseActivity.isLastActivityFinish()) {
            return;
        }
        BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.i("LaiMiManager","CheckThenGetShortUrl start originUrl:"+orignUrl+" ,type:"+shareType,false);
                String isNeedShortUrl = null;
                if (shareType == 1) {
                    isNeedShortUrl = PrefsManager.getInstance().getString("ifUseShortUrl",null);
                } else if (shareType == 2) {
                    isNeedShortUrl = PrefsManager.getInstance().getString(AppConstants.WXLIMIT_ARTICLE_USER_SHORT_URL_KEY,null);
                }
                if (!"1".equals(isNeedShortUrl)) {
                    if (callback != null) {
                        callback.onCode(404,"不需要获取短址");
                    }
                    return;
                }
                String shortUrlApi = PrefsManager.getInstance().getString("shortUrlApi","http://api.t.sina.com.cn/short_url/shorten.json?source=YOUR_SINA_APP_KEY&url_long=");
                if (StringUtil.isNull(shortUrlApi)) {
                    getInstance().reportError("短址获取失败：无可访问的短址api地址。url="+orignUrl);
                    if (callback != null) {
                        callback.onCode(404,"无可访问的短址api地址");
                    }
                    return;
                }
                String finalShortUrlApi = shortUrlApi + getTcodeUrlEncode(orignUrl);
                new ShortUrlClient().getShortUrl(finalShortUrlApi, new ValueCallback<ShortUrlInfo>() {
                    @Override
                    public void onData(ShortUrlInfo shortUrlInfo) {
                        Logger.i("LaiMiManager","CheckThenGetShortUrl success info:"+shortUrlInfo,false);
                        if (callback != null) {
                            callback.onData(shortUrlInfo);
                        }
                    }

                    @Override
                    public void onCode(int errorCode, String msg) {
                        Logger.i("LaiMiManager","CheckThenGetShortUrl fail:"+errorCode+"  ,msg:"+msg,false);
                        getInstance().reportError("短址获取失败："+"code:"+errorCode+" ,msg:"+msg+" url="+orignUrl);
                        if (callback != null) {
                            callback.onCode(errorCode,msg);
                        }
                    }
                });
            }
        });

    }

    /**
     * Fetches the welcome page parameters only while welcomeSchemeParams is not stored; otherwise
     * it answers onCode(-1) without a request. A response with a non-empty page stores the page,
     * and the type when present, then goes to onData; a response without a page answers
     * onCode(-1).
     */
    public void initOpenPageData(final ValueCallback callback) {
        String configParams = PrefsManager.getInstance().getString("welcomeSchemeParams",null);
        if (!StringUtil.isNull(configParams)) {
            Logger.i("LaiMiManager","initOpenPageData scheme params exist,no need init openOpenData....",false);
            if (callback != null) {
                callback.onCode(-1,"no need init...");
            }
            return;
        }
        if (BaseActivity.isLastActivityFinish()) {
            if (callback != null) {
                callback.onCode(-1,"no need init...activity finish");
            }
            return;
        }
        try {
            BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new OpenPageRequest(new ValueCallback<OpenPageResponse>() {
                        @Override
                        public void onData(OpenPageResponse response) {
                            boolean isFinish = false;
                            if (response != null && response.getData() != null) {
                                String type = response.getData().getType();
                                String page = response.getData().getPage();
                                if (!StringUtil.isNull(page)) {
                                    PrefsManager.getInstance().putString("welcomeSchemeParams",page);
                                    if (!StringUtil.isNull(type)) {
                                        PrefsManager.getInstance().putString("welcomeSchemeType",type);
                                    }
                                    isFinish = true;
                                    if (callback != null) {
                                        callback.onData(response);
                                    }
                                }
                            }
                            if (!isFinish && callback != null) {
                                callback.onCode(-1,"no params data...");
                            }
                        }

                        @Override
                        public void onCode(int errorCode, String msg) {
                            if (callback != null) {
                                callback.onCode(errorCode,msg);
                            }
                        }
                    }).send();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onCode(-1,"exception...");
            }
        }
    }

    /**
     * REQUEST_INSTALL_PACKAGES is not a runtime grant, so it is read from
     * canRequestPackageInstalls on Android O and later and treated as granted below O; every other
     * permission goes through PermissionManager.
     */
    public boolean checkPermission(String permission) {
        boolean checkRet = true;
        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                checkRet = LMApplication.getInstance().getPackageManager().canRequestPackageInstalls();
            }
        } else {
            checkRet = PermissionManager.getInstance().chekIfHadPermission(LMApplication.getInstance(), permission);
        }
        Logger.i("LaiMiManager","checkPermission ret："+checkRet+" ,permission:"+permission,false);
        return checkRet;
    }

    /**
     * Opens a settings screen for the given action and package URI. The unknown-sources action
     * uses request code 100121, the same as openUnknownSourcesSettings; all other actions use
     * PermissionManager's settings code, so results return to the last activity under one of these
     * two codes.
     */
    public void openPermissionSettings(String action,String packageUriString) {
        try {
            Uri packageUri = null;
            Intent intent = null;
            if (Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(action)) {
                packageUri = Uri.parse(packageUriString);
                intent = new Intent(action, packageUri);
                BaseActivity.getLastActivity().startActivityForResult(intent, 100121);
            } else if (Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(action)) {
                packageUri = Uri.parse(packageUriString);
                intent = new Intent(action, packageUri);
                BaseActivity.getLastActivity().startActivityForResult(intent, PermissionManager.VS_PERMISSION_SETTING_REQ_CODE);
            } else {
                packageUri = Uri.parse(packageUriString);
                intent = new Intent(action, packageUri);
                BaseActivity.getLastActivity().startActivityForResult(intent, PermissionManager.VS_PERMISSION_SETTING_REQ_CODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins short labels for the permissions it knows, in list order, with the 、 separator and
     * drops the trailing one. Example: [WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE] gives "存储、设备信息".
     * Unknown permissions add nothing; a null or empty list gives an empty string.
     */
    public String getPermissionDescription(List<String> permissionList) {
        String finalString = "";
        try {
            if (permissionList == null || permissionList.isEmpty()) {
                return finalString;
            }
            for (String permission:permissionList) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                    finalString += "存储、";
                } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                    finalString += "设备信息、";
                } else if (Manifest.permission.INSTALL_PACKAGES.equals(permission)) {
                    finalString += "未知来源、";
                }
            }
            if (!StringUtil.isNull(finalString) && finalString.endsWith("、")) {
                finalString = finalString.substring(0,finalString.length()-1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalString;
    }

    /**
     * Shows a non-cancellable guide dialog. Its right button opens the unknown-sources settings
     * for the install permission, or the app details page for phone-state or calendar permissions;
     * other permissions get no settings page. Every click handled here closes the dialog.
     */
    private void showPermissionDialog(final String permission,String tip,String type) {
        if (BaseActivity.isLastActivityFinish()) {
            return;
        }
        // Dismissed first so permissionDialog tracks only one guide dialog at a time.
        dismissPermissionDialog();
        permissionDialog = new PermissionGuideDialog(BaseActivity.getLastActivity(),tip,type, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.ll_permission_bottom_right_layout:
                        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)) {
                            openUnknownSourcesSettings();
                        } else if (Manifest.permission.READ_PHONE_STATE.equals(permission) || Manifest.permission.WRITE_CALENDAR.equals(permission)) {
                            PermissionManager.getInstance().openAppSettings(BaseActivity.getLastActivity());
                        }
                        break;
                    default:
                        break;
                }
                dismissPermissionDialog();
            }
        });
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.setCancelable(false);
        permissionDialog.show();
    }

    private void dismissPermissionDialog() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    /**
     * Share entry by type code: 1 and 2 go to WeChat scenes 0 and 1 after an optional short URL, 3
     * and 4 to QQ, 8 to WeChat as a link. With shareImgUrl set, types 1 to 4 share only that image
     * and type 8 does nothing. checkImeiPermission returns false while it asks for
     * READ_PHONE_STATE, and its grant callback calls this method again with the same arguments. An
     * exception inside the check does not block the share.
     */
    public void shareAfterImeiCheck(final int shareType,final String linkUrl,final String thumbUrl,final String shareTitle,final String shareDesc,final String shareImgUrl) {
        try {
            boolean isPermissionCheckOk = checkImeiPermission(shareType,linkUrl,thumbUrl,shareTitle,shareDesc,shareImgUrl);
            if (!isPermissionCheckOk) {
                getInstance().reportError("check IMEI Before Share,not imei permission....");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (BaseActivity.isLastActivityFinish()) {
                return;
            }
            if (!StringUtil.isNull(shareImgUrl)) {
                if (shareType == 1) {
                    getInstance().shareLinkToWx(0,null,null,null,null,shareImgUrl);
                } else if (shareType == 2){
                    getInstance().shareLinkToWx(1,null,null,null,null,shareImgUrl);
                } else if (shareType == 3) {
                    getInstance().shareLinkToQq(3,null,null,null,null,shareImgUrl);
                } else if(shareType == 4) {
                    getInstance().shareLinkToQq(4,null,null,null,null,shareImgUrl);
                }
                return;
            }
            if (shareType == 1) {
                shareWithShortUrl(shareType,linkUrl,thumbUrl,shareTitle,shareDesc);
            } else if (shareType == 2){
                shareWithShortUrl(shareType,linkUrl,thumbUrl,shareTitle,shareDesc);
            } else if (shareType == 3) {
                getInstance().shareLinkToQq(3,linkUrl,thumbUrl,shareTitle,shareDesc,null);
            } else if(shareType == 4) {
                getInstance().shareLinkToQq(4,linkUrl,thumbUrl,shareTitle,shareDesc,null);
            } else if (shareType == 8) {
                getInstance().shareLinkToWx(8,linkUrl,thumbUrl,shareTitle,shareDesc,null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the spinner, then shares the short URL when one comes back and the original URL on any
     * failure, so a failed shortening still shares. Type 1 maps to WeChat scene 0 and type 2 to
     * scene 1.
     */
    private void shareWithShortUrl(final int shareType, final String linkUrl, final String thumbUrl, final String shareTitle, final String shareDesc) {
        BaseActivity.getLastActivity().showProgress();
        getInstance().getShortUrlIfNeeded(shareType,linkUrl, new ValueCallback() {
            @Override
            public void onData(Object data) {
                BaseActivity.getLastActivity().dismissProgress();
                String finalShareUrl = linkUrl;
                if (data != null && data instanceof ShortUrlInfo) {
                    ShortUrlInfo shortUrlInfo = (ShortUrlInfo)data;
                    Logger.i("LaiMiManager", "js call share short url is：" + shortUrlInfo.getUlrShort(),false);
                    finalShareUrl = shortUrlInfo.getUlrShort();
                }
                if (shareType == 1) {
                    getInstance().shareLinkToWx(0, finalShareUrl, thumbUrl, shareTitle, shareDesc, null);
                } else if (shareType == 2) {
                    getInstance().shareLinkToWx(1, finalShareUrl, thumbUrl, shareTitle, shareDesc, null);
                }
            }

            @Override
            public void onCode(int errorCode, String msg) {
                Logger.i("LaiMiManager", "js call share get short url fail:" + msg,false);
                BaseActivity.getLastActivity().dismissProgress();
                if (shareType == 1) {
                    getInstance().shareLinkToWx(0, linkUrl, thumbUrl, shareTitle, shareDesc, null);
                } else if (shareType == 2) {
                    getInstance().shareLinkToWx(1, linkUrl, thumbUrl, shareTitle, shareDesc, null);
                }
            }
        });
    }

    /**
     * Passes at once when the WZ-IMEI header is set or the phone-state permission is held.
     * Otherwise it starts the permission request and returns false; a grant re-runs
     * shareAfterImeiCheck with the saved arguments, while a denial toasts and shows the settings
     * guide dialog.
     */
    public boolean checkImeiPermission(final int shareType,final String linkUrl,final String thumbUrl,final String shareTitle,final String shareDesc,final String shareImgUrl) {
        boolean isPermissionCheckOk = true;
        String imei = HeaderManager.getInstance().getHeaderValue("WZ-IMEI");
        if (!StringUtil.isNull(imei)) {
            return true;
        }
        boolean ifHasPhoneStatePermission = checkPermission(Manifest.permission.READ_PHONE_STATE);
        if (!ifHasPhoneStatePermission) {
            String permissionArray [] = new String[]{Manifest.permission.READ_PHONE_STATE};
            PermissionManager.getInstance().requestPermissions(BaseActivity.getLastActivity(), permissionArray, new PermissionManager.PermissionCallback() {
                @Override
                public void onGranted(String[] permissions) {
                    shareAfterImeiCheck(shareType,linkUrl,thumbUrl,shareTitle,shareDesc,shareImgUrl);
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                    getInstance().reportError("checkIMEIBeforeShare checkIMEIPremission forbitPermissions....");
                    BaseActivity.getLastActivity().showToastTip("您需要开启 设备信息 权限才能正常分享获取收益！");
                    showPermissionDialog(Manifest.permission.READ_PHONE_STATE,"您需要为应用开启\"设备信息\"权限才能正常分享获取收益！","1");
                }

                @Override
                public void onNeverAskAgain(List<String> foreverForbitPermission) {
                    getInstance().reportError("checkIMEIBeforeShare checkIMEIPremission showPermissionGuide....");
                    BaseActivity.getLastActivity().showToastTip("您需要开启 设备信息 权限才能正常分享获取收益！");
                    showPermissionDialog(Manifest.permission.READ_PHONE_STATE,"您需要为应用开启\"设备信息\"权限才能正常分享获取收益！","1");
                }
            });
            isPermissionCheckOk = false;
        }
        Logger.i("LaiMiManager", "checkIMEIBeforeShare ret:" + isPermissionCheckOk,false);
        return isPermissionCheckOk;
    }

    /**
     * Creates the WeChat API object with signature checking on and registers the app id; SDK
     * requests such as openWxMiniProgram need this first, which getWxApi ensures by creating it on
     * first use.
     */
    public void registerWxApp() {
        wxApi = WXAPIFactory.createWXAPI(LMApplication.getInstance().getApplicationContext(), "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");
    }

    public IWXAPI getWxApi() {
        if (wxApi == null) {
            registerWxApp();
        }
        return wxApi;
    }

    /**
     * Fetches one extra app id for a channel ("1" friend, "2" the other) only when that channel's
     * stored flag equals AppConstants.FLAG_NONE; any other stored value answers onCode(404) at
     * once. Other channel values keep FLAG_NONE and always fetch. Empty results map to two
     * messages: no package list, or no entry with an app id after picking.
     */
    public void getSpecialAppidInfo(final String shareChannel,final String shareType,final ValueCallback<AppIdInfo> callback) {
        String specialAppidFlag = AppConstants.FLAG_NONE;
        if ("1".equals(shareChannel)) {
            specialAppidFlag = PrefsManager.getInstance().getString(AppConstants.SPECIAL_APPID_KEY_FRIEND,AppConstants.FLAG_NONE);
        } else if ("2".equals(shareChannel)) {
            specialAppidFlag = PrefsManager.getInstance().getString(AppConstants.SPECIAL_APPID_KEY_CIRCLE,AppConstants.FLAG_NONE);
        }
        if (!AppConstants.FLAG_NONE.equals(specialAppidFlag)) {
            Logger.i("LaiMiManager","no need get special info....",false);
            if (callback != null) {
                callback.onCode(404,"不需要获取");
            }
            return;
        }
        if (BaseActivity.isLastActivityFinish()) {
            if (callback != null) {
                callback.onCode(404,"页面已经关闭");
            }
            return;
        }
        BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtil.isNetworkConnected(BaseActivity.getLastActivity())) {
                    if (callback != null) {
                        callback.onCode(404,"网络错误，请检查网络设置");
                    }
                } else {
                    new WxSharePackageRequest(shareChannel, shareType, new ValueCallback<SharePackageRuleResponse>() {
                        @Override
                        public void onData(SharePackageRuleResponse response) {
                            if (response == null || response.getData() == null || response.getData().getPackagelist() == null || response.getData().getPackagelist().isEmpty()) {
                                if (callback != null) {
                                    callback.onCode(404,"数据为空1");
                                }
                                return;
                            }
                            AppIdInfo retAppInfo = pickOneSpecialAppidInfo(response.getData());
                            if (retAppInfo == null) {
                                if (callback != null) {
                                    callback.onCode(404,"数据为空2");
                                }
                                return;
                            }
                            if (callback != null) {
                                callback.onData(retAppInfo);
                            }
                        }

                        @Override
                        public void onCode(int code, String msg) {
                            if (callback != null) {
                                callback.onCode(code,msg);
                            }
                        }
                    }).send();
                }
            }
        });
    }

    /**
     * Type 1 sorts with SortNoComparator, shuffles entries tied on sort number and takes the
     * first, so the pick is random only within the first group; other types take the first entry
     * after a full shuffle. An entry without an app id, or an exception such as an empty list,
     * gives null.
     */
    private synchronized AppIdInfo pickOneSpecialAppidInfo(SharePackageRuleInfo shareRuleInfo) {
        AppIdInfo retAppInfo = null;
        try {
            if (shareRuleInfo.getType() == 1) {
                Collections.sort(shareRuleInfo.getPackagelist(), new SortNoComparator());
                List<AppIdInfo> tempList = shareRuleInfo.getPackagelist();
                tempList = shuffleSameSortAppids(tempList);
                retAppInfo = tempList.get(0);
            } else {
                Collections.shuffle(shareRuleInfo.getPackagelist());
                retAppInfo = shareRuleInfo.getPackagelist().get(0);
            }
            Logger.i("LaiMiManager","getOneSpecialAppidInfo info:"+retAppInfo,false);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w("LaiMiManager","getOneSpecialAppidInfo exception....",false);
        }
        if (retAppInfo != null && !StringUtil.isNull(retAppInfo.getAppid())) {
            return retAppInfo;
        }
        return null;
    }

    // shuffles entries that share the same sort number, keeping the groups in order
    private List<AppIdInfo> shuffleSameSortAppids(List<AppIdInfo> tempList) {
        try {
            if (tempList == null || tempList.isEmpty() || tempList.size() <= 1) {
                return tempList;
            }
            Logger.i("LaiMiManager","before upset info list:"+tempList,false);
            // Groups are keyed by sort number in order of first appearance, so group order follows
            // the input. Example: sort numbers [a1, b1, c2, d3] give {1:[a,b], 2:[c], 3:[d]}; only
            // group 1 is shuffled, yielding [a,b,c,d] or [b,a,c,d].
            Map<String,List<AppIdInfo>> sameSortInfoMap = new LinkedHashMap<String,List<AppIdInfo>>();
            for (AppIdInfo appInfo:tempList) {
                if (sameSortInfoMap.get(""+appInfo.getSortno()) == null) {
                    List<AppIdInfo> tempSortInfoList = new ArrayList<AppIdInfo>();
                    tempSortInfoList.add(appInfo);
                    sameSortInfoMap.put(""+appInfo.getSortno(),tempSortInfoList);
                    continue;
                }
                sameSortInfoMap.get(""+appInfo.getSortno()).add(appInfo);
            }
            Logger.i("LaiMiManager","sameSortInfoMap："+sameSortInfoMap.toString(),false);
            List<AppIdInfo> newListInfo = new ArrayList<AppIdInfo>();
            // When every sort number is distinct the map is as large as the list, newListInfo
            // stays empty, the size check below fails and the caller's list object comes back
            // untouched.
            if (tempList.size() != sameSortInfoMap.size()) {
                Set<String> keySet = sameSortInfoMap.keySet();
                Iterator<String> iterator = keySet.iterator();
                String curKey = null;
                while (iterator.hasNext()) {
                    curKey = iterator.next();
                    List<AppIdInfo> sameSortInfoList = sameSortInfoMap.get(curKey);
                    if (sameSortInfoList.size() > 1) {
                        Collections.shuffle(sameSortInfoList);
                    }
                    newListInfo.addAll(sameSortInfoList);
                }
            }
            Logger.i("LaiMiManager","after upset info list:"+newListInfo,false);
            // The regrouped copy is returned only when no entry was lost; otherwise, and on any
            // exception, the caller gets its own list back. Equal sort numbers that were not
            // adjacent in the input end up next to each other in the copy.
            if (tempList.size() == newListInfo.size()) {
                return newListInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempList;
    }

    /**
     * Seeds the built-in paths that need signing; calling it again rewrites the same entries with
     * the same value.
     */
    public void initUrlEncryptMap() {
        encryptDefaultUrls.put("/category/list","1");
        encryptDefaultUrls.put("/article/page","1");
        encryptDefaultUrls.put("/article/hotPage","1");
        encryptDefaultUrls.put("/article/detail","1");
        encryptDefaultUrls.put("/article/share/url","1");
        encryptDefaultUrls.put("/income/detail/page","1");
        encryptDefaultUrls.put("/student/detail/page","1");
        encryptDefaultUrls.put("/personal/profile","1");
        encryptDefaultUrls.put("/top/income/list","1");
        encryptDefaultUrls.put("/top/invite/list","1");
        encryptDefaultUrls.put("/withdraw/apply","1");
        encryptDefaultUrls.put("/withdraw/list","1");
        encryptDefaultUrls.put("/app/sharepackage","1");
        encryptDefaultUrls.put("/app/checkresult","1");
        encryptDefaultUrls.put("/personal/bindsf","1");
        encryptDefaultUrls.put("/favorite/list","1");
        encryptDefaultUrls.put("/article/search","1");
        encryptDefaultUrls.put("/withdraw/getVerifyCode","1");
        encryptDefaultUrls.put("/withdraw/bindUserPhone","1");
        encryptDefaultUrls.put("/app/openpage","1");
        encryptDefaultUrls.put("/app/wxsharepackage","1");
        encryptDefaultUrls.put("/app/xcxlist","1");
        encryptDefaultUrls.put("/app/cjinfo","1");
    }

    /**
     * Runs the encrypted-list request on the UI thread and records in encryptUrlsLoaded whether it
     * succeeded before passing the outcome on. Nothing runs, and the callback is not called, when
     * the last activity is finished.
     */
    public void fetchLoginState(final ValueCallback callback) {
        if (BaseActivity.isLastActivityFinish()) {
            return;
        }
        BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new EnclistRequest(new ValueCallback() {
                    @Override
                    public void onData(Object data) {
                        getInstance().setEncryptUrlsLoaded(true);
                        if (callback != null) {
                            callback.onData(data);
                        }
                    }

                    @Override
                    public void onCode(int errorCode, String msg) {
                        getInstance().setEncryptUrlsLoaded(false);
                        if (callback != null) {
                            callback.onCode(errorCode,msg);
                        }
                    }
                }).send();
            }
        });
    }

    public boolean isEncryptUrlsLoaded() {
        return encryptUrlsLoaded;
    }

    public void setEncryptUrlsLoaded(boolean encryptUrlsLoaded) {
        this.encryptUrlsLoaded = encryptUrlsLoaded;
    }

    /**
     * Merges server entries into encryptPortalUrls, skipping null entries and those with an empty
     * URL or needsign; a later entry for the same URL overwrites an earlier one, and nothing is
     * removed here.
     */
    public void saveEncryptUrls(List<EnclistItem> enclist) {
        if (enclist == null || enclist.isEmpty()) {
            return;
        }
        for (EnclistItem item:enclist) {
            if (item != null && !StringUtil.isNull(item.getUrl()) && !StringUtil.isNull(item.getNeedsign())) {
                encryptPortalUrls.put(item.getUrl(),item.getNeedsign());
            }
        }
    }

    /**
     * True when either the server map or the built-in map marks the exact path with "1". Example:
     * "/app/xcxlist" is built in, so it is signed even if the server sends "0" for it; a path in
     * neither map returns false. Matching is by whole string, so a path with extra query text does
     * not match.
     */
    public boolean isReqNeedEncrypt(String url) {
        if(StringUtil.isNull(url)) {
            return false;
        }
        String portalEnUrl = encryptPortalUrls.get(url);
        boolean isPortalNeedEn = false;
        if (!StringUtil.isNull(portalEnUrl)){
            if ("1".equals(portalEnUrl)) {
                isPortalNeedEn = true;
            }
        }
        Logger.i("LaiMiManager", "isReqNeedEncrypt reqUrl:" + url + " isPortalNeedEn:" + isPortalNeedEn, false);
        String defaultEnUrl = encryptDefaultUrls.get(url);
        boolean isDefaultNeedEn = false;
        if (!StringUtil.isNull(defaultEnUrl)){
            if ("1".equals(defaultEnUrl)) {
                isDefaultNeedEn = true;
            }
        }
        Logger.i("LaiMiManager", "isReqNeedEncrypt reqUrl:" + url + " isDefaultNeedEn:" + isDefaultNeedEn, false);
        return (isPortalNeedEn || isDefaultNeedEn);
    }

    /**
     * Builds uid_millis, for example "42_123456"; without a stored uid it returns that empty value
     * unchanged, null included.
     */
    public String generateRequestId() {
        String uid = PrefsManager.getInstance().getString("huizLoginUid",null);
        if (StringUtil.isNull(uid)) {
            return uid;
        }
        return uid + "_"  + System.currentTimeMillis();
    }

    /**
     * Fire-and-forget: the request gets no callback, and nothing is sent when the last activity is
     * finished.
     */
    public void uploadSharePackage(final String pkg,final String shareThirdBusinessId,final String channelShare,final String from){
        if (!BaseActivity.isLastActivityFinish()) {
            BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new UpSharePackageRequest(pkg,shareThirdBusinessId,channelShare,from, null).send();
                }
            });
        }
    }

    public Tencent getTencent() {
        return tencent;
    }

    public void setTencent(Tencent tencent) {
        this.tencent = tencent;
    }

    public IUiListener getQqListener() {
        return qqShareListener;
    }

    /**
     * On the UI thread with the spinner shown: without an image it passes the link fields straight
     * to ShareUtils.shareToQq; with one it downloads the image first.
     */
    public void shareLinkToQq(final int shareType, final String linkUrl, final String thumbUrl, final String shareTitle, final String shareDesc, final String shareImgUrl) {
        BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseActivity.getLastActivity().showProgress();
                if (StringUtil.isNull(shareImgUrl)) {
                    ShareUtils.shareToQq(shareType, linkUrl, thumbUrl, shareTitle, shareDesc, shareImgUrl, shareCallback);
                } else {
                    downloadThenShareImageToQq(shareType,shareImgUrl);
                }
            }
        });
    }

    /**
     * Saves the image in the share directory under its URL's last path segment and shares the
     * downloaded path to QQ; a failed download ends with REQUEST_CODE_4007. A success that arrives
     * after the last activity finished shares nothing.
     */
    public void downloadThenShareImageToQq(final int shareType, final String shareImgUrl) {
        if (StringUtil.isNull(shareImgUrl)) {
            return;
        }
        final String localPath = getExternalFilesPath() + AppConstants.SHARE_DIR_PATH + shareImgUrl.substring(shareImgUrl.lastIndexOf("/") + 1);
        Logger.i("LaiMiManager","downloadThenShareImgToQQ url:"+shareImgUrl+"  ,localPath:"+localPath,false);
        new DownloadRequest(shareImgUrl, localPath, new EventListener() {
            @Override
            public void onDownloadSuccess(String url, String path) {
                if (BaseActivity.isLastActivityFinish()) {
                    return;
                }
                ShareUtils.shareToQq(shareType, null, null, null, null, path, shareCallback);
            }

            @Override
            public void onDownloadFailed(int errorCode, String errorMsg, String url, String path) {
                if (shareCallback != null) {
                    shareCallback.onShareFailed(AppConstants.REQUEST_CODE_4007,"未知错误 ");
                }
            }

            @Override
            public void onDownloadProgress(long cur, long total) {

            }
        }).download();
    }

    /**
     * UI-thread wrapper: offline it only toasts the network message, and any exception thrown by
     * the income flow ends with REQUEST_CODE_4006.
     */
    public void shareStartIncome(final int shareType, final String jsonContent) {
        BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.i("LaiMiManager","startShareIncome jsonContent:"+jsonContent,false);
                try {
                    if (NetworkUtil.isNetworkConnected(BaseActivity.getLastActivity())) {
                        downloadThenShareIncome(shareType, jsonContent);
                    } else {
                        BaseActivity.getLastActivity().showToastTip(BaseActivity.getLastActivity().getResources().getString(R.string.net_not_connect_tip));
                    }
                } catch (Exception e) {
                    Logger.w("LaiMiManager","startShareIncome exception....");
                    e.printStackTrace();
                    if (shareCallback != null) {
                        shareCallback.onShareFailed(AppConstants.REQUEST_CODE_4006,"未知错误 ");
                    }
                }
            }
        });
    }

    /**
     * Starts building an income share image from a JSON array of layer descriptions. Empty or
     * unparsable content ends with 4006. Each base and overlay image URL is queued once in
     * pendingImgMap with status "0" before downloadShareIncomeImages runs. Example: two items with
     * the same base image and their own overlays queue three URLs.
     */
    public void downloadThenShareIncome(final int shareType, String jsonContent) {
        long curTime = System.currentTimeMillis();
        Logger.i("LaiMiManager","downloadThenShareIncome isLastFinish:"+incomeShareFinished,false);
        // 15 * 1000 ms: a request 10 s after an unfinished one returns here; one 16 s after it
        // clears the old state and proceeds.
        if (!incomeShareFinished && ((curTime - lastIncomeShareTime) < (15*1000))) {
            Logger.i("LaiMiManager","downloadThenShareIncome last share Income had not finish and time<10s,do nothing...",false);
            return;
        }
        clearShareIncomeData();
        this.shareType = shareType;
        if (StringUtil.isNull(jsonContent)) {
            Logger.i("LaiMiManager","shareIncome jsonContent is null,please check....",false);
            if (shareCallback != null) {
                shareCallback.onShareFailed(AppConstants.REQUEST_CODE_4006,"未知错误 ");
            }
            return;
        }
        // The spinner is shown before parsing, so the failure paths below rely on shareCallback to
        // close it.
        BaseActivity.getLastActivity().showProgress();
        List<ShareIncomeInfo> tempList = JSONObject.parseArray(jsonContent,ShareIncomeInfo.class);
        if (tempList == null || tempList.isEmpty()) {
            if (shareCallback != null) {
                shareCallback.onShareFailed(AppConstants.REQUEST_CODE_4006,"未知错误 ");
            }
            return;
        }
        // Marked unfinished only after the content proved usable, so a rejected request does not
        // block the next one for 15 seconds.
        incomeShareFinished = false;
        lastIncomeShareTime = System.currentTimeMillis();
        shareIncomeInfoList.addAll(tempList);
        // After clearShareIncomeData the list holds only this request's items, so only their URLs
        // are queued.
        for (ShareIncomeInfo shareIncomeInfo:shareIncomeInfoList) {
            if (!StringUtil.isNull(shareIncomeInfo.getBaseImgUrl())) {
                pendingImgMap.put(shareIncomeInfo.getBaseImgUrl(),shareIncomeInfo.getBaseImgUrl());
                imgDownloadStatus.put(shareIncomeInfo.getBaseImgUrl(),"0");
            }
            if (!StringUtil.isNull(shareIncomeInfo.getImgUrl())) {
                pendingImgMap.put(shareIncomeInfo.getImgUrl(),shareIncomeInfo.getImgUrl());
                imgDownloadStatus.put(shareIncomeInfo.getImgUrl(),"0");
            }
        }
        Logger.i("LaiMiManager","downloadThenShareIncome shareIncomeInfoList:"+shareIncomeInfoList.toString(),false);
        downloadShareIncomeImages();
    }

    /**
     * Starts one download per queued URL into the income directory under the URL's last path
     * segment. Each callback removes its URL, records success or failure and calls
     * checkIncomeImagesDone, so whichever callback empties the queue triggers the merge check.
     * With nothing queued, because no item had an image URL, the share fails at once with 4006.
     */
    private void downloadShareIncomeImages() {
        if (pendingImgMap == null || pendingImgMap.isEmpty()) {
            clearShareIncomeData();
            Logger.i("LaiMiManager","downloadShareIncomeImg no img need download,can not share....",false);
            if (shareCallback != null) {
                shareCallback.onShareFailed(AppConstants.REQUEST_CODE_4006,"未知错误 ");
            }
            return;
        }
        Set<String> keySet = pendingImgMap.keySet();
        Iterator<String> iterator = keySet.iterator();
        String curKey = null;
        while (iterator.hasNext()) {
            curKey = iterator.next();
            final String imgUrl = pendingImgMap.get(curKey);
            String imgLocalPath = getExternalFilesPath() + AppConstants.SHARE_INCOME_DIR_PATH + imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
            Logger.i("LaiMiManager","downloadShareIncomeImg url:"+imgUrl+"   ,localPath:"+imgLocalPath,false);
            new DownloadRequest(imgUrl, imgLocalPath, new EventListener() {
                @Override
                public void onDownloadSuccess(String url, String path) {
                    // Removal uses the URL the callback reports, which must equal the queued key
                    // for the map to drain.
                    pendingImgMap.remove(url);
                    imgDownloadStatus.put(url,AppConstants.IMG_DOWNLOAD_SUCCESS);
                    Logger.i("LaiMiManager","downloadShareIncomeImg success ,url:"+url,false);
                    checkIncomeImagesDone();
                }

                @Override
                public void onDownloadFailed(int errorCode, String errorMsg, String url, String path) {
                    pendingImgMap.remove(url);
                    imgDownloadStatus.put(url,AppConstants.IMG_DOWNLOAD_FAILED);
                    Logger.i("LaiMiManager","downloadShareIncomeImg failed ,url:"+url,false);
                    checkIncomeImagesDone();
                }

                @Override
                public void onDownloadProgress(long cur, long total) {

                }
            }).download();
        }
    }

    /**
     * Locked on the manager so concurrent download callbacks judge completion one at a time.
     * Statuses are checked only once the queue is empty: all successes lead to
     * mergeShareIncomeImages, any failure clears state and fails with 4006. If the last activity
     * is finished it returns without clearing, leaving incomeShareFinished false, so new income
     * shares are ignored until 15 seconds after this one started.
     */
    private void checkIncomeImagesDone() {
        synchronized (this) {
            if (pendingImgMap.isEmpty()) {
                if (BaseActivity.isLastActivityFinish()) {
                    return;
                }
                Logger.i("LaiMiManager", "checkIfIncomeImgDownloadFinish shareIncome had download finish...start check status ", false);
                boolean isAllSuccess = true;
                if (!imgDownloadStatus.isEmpty()) {
                    Set<String> keySet = imgDownloadStatus.keySet();
                    Iterator<String> iterator = keySet.iterator();
                    String curKey = null;
                    String curStatus = null;
                    while (iterator.hasNext()) {
                        curKey = iterator.next();
                        curStatus = imgDownloadStatus.get(curKey);
                        if (AppConstants.IMG_DOWNLOAD_SUCCESS.equals(curStatus)) {
                            continue;
                        }
                        isAllSuccess = false;
                        break;
                    }
                }
                Logger.i("LaiMiManager", "checkIfIncomeImgDownloadFinish shareIncome isAllSuccess:" + isAllSuccess, false);
                if (isAllSuccess) {
                    try {
                        mergeShareIncomeImages();
                    } catch (Exception e) {
                        e.printStackTrace();
                        clearShareIncomeData();
                        if (shareCallback != null) {
                            shareCallback.onShareFailed(AppConstants.REQUEST_CODE_4006, "未知错误 ");
                        }
                    }
                } else {
                    clearShareIncomeData();
                    reportError("checkIfIncomeImgDownloadFinish isAllImgDownloadSuccess:" + isAllSuccess + " ,can not share...");
                    if (shareCallback != null) {
                        shareCallback.onShareFailed(AppConstants.REQUEST_CODE_4006, "未知错误 ");
                    }
                }
            }
        }
    }

    /**
     * Walks the layers in order, skipping those without a base image URL, and passes each to
     * mergeShareImage with the bitmap built so far, so the first base image that loads becomes the
     * canvas. The result is saved as a randomly named JPEG in the income directory and shared:
     * types 0 and 1 to WeChat with the logo thumbnail, 3 and 4 to QQ; other types save without
     * sharing. State is cleared either way.
     */
    private void mergeShareIncomeImages() {
        if (shareIncomeInfoList == null || shareIncomeInfoList.isEmpty()) {
            clearShareIncomeData();
            Logger.i("LaiMiManager","startMergeShareImg shareIncomeInfoList is null....,can not share....",false);
            reportError("startMergeShareImg shareIncomeInfoList is null....,can not share....");
            if (shareCallback != null) {
                shareCallback.onShareFailed(AppConstants.REQUEST_CODE_4006,"未知错误 ");
            }
            return;
        }
        Bitmap mergedImgBitmap = null;
        Logger.i("LaiMiManager","startMergeShareImg shareIncomeInfoList:"+shareIncomeInfoList.toString(),false);
        for (ShareIncomeInfo shareIncome:shareIncomeInfoList) {
            if (StringUtil.isNull(shareIncome.getBaseImgUrl())) {
                continue;
            }
            mergedImgBitmap = mergeShareImage(mergedImgBitmap,shareIncome);
        }
        if (mergedImgBitmap != null) {
            String imgLocalPath = getExternalFilesPath() + AppConstants.SHARE_INCOME_DIR_PATH + UUID.randomUUID().toString() + ".jpg";
            BitmapUtilFactory.getInstance().saveBitmap(mergedImgBitmap, imgLocalPath);
            if (0 == shareType || 1 == shareType) {
                ShareUtils.shareToWx(BaseActivity.getLastActivity(), shareType, null, null, null, getShareLogoBitmap(), imgLocalPath ,shareCallback);
            } else if (3 == shareType || 4 == shareType) {
                ShareUtils.shareToQq(shareType, null, null, null, null, imgLocalPath, shareCallback);
            }
            clearShareIncomeData();
        } else {
            clearShareIncomeData();
            Logger.i("LaiMiManager","startMergeShareImg finally mergeBitmap is null....,can not share....",false);
            reportError("startMergeShareImg finally mergeBitmap is null....,can not share....");
            if (shareCallback != null) {
                shareCallback.onShareFailed(AppConstants.REQUEST_CODE_4006,"未知错误 ");
            }
        }
    }

    /**
     * Adds one layer. With no canvas yet it decodes this item's base image at its base width and
     * height. A text layer draws its text at (distancex, distancey) with its size and color; an
     * image layer decodes the overlay at imgWidth by imgHeight, merges it at that offset and
     * recycles it. Sizes are strings, so "750.5" passes Double.valueOf but throws at
     * Integer.valueOf, returning the canvas from before this layer.
     */
    private Bitmap mergeShareImage(Bitmap lastMergedBitmap,ShareIncomeInfo shareIncome) {
        Bitmap retMergedBitmap = null;
        try {
            if (lastMergedBitmap == null) {
                String baseImgUrl = shareIncome.getBaseImgUrl();
                String baseImgLocalPath = getExternalFilesPath() + AppConstants.SHARE_INCOME_DIR_PATH + baseImgUrl.substring(baseImgUrl.lastIndexOf("/") + 1);
                lastMergedBitmap = BitmapUtilFactory.getInstance().getBitmap(baseImgLocalPath, Double.valueOf(shareIncome.getBaseImgWidth()),Double.valueOf(shareIncome.getBaseImgHeight()),true);
            }
            if (lastMergedBitmap != null) {
                retMergedBitmap = lastMergedBitmap;//这一项合不上时保留已合成的部分
                if (AppConstants.INCOME_TYPE_TEXT.equals(shareIncome.getType())) {
                    retMergedBitmap = BitmapMerger.mergeText(lastMergedBitmap,Integer.valueOf(shareIncome.getBaseImgWidth()),Integer.valueOf(shareIncome.getBaseImgHeight()),shareIncome.getText(),Integer.valueOf(shareIncome.getDistancex()),Integer.valueOf(shareIncome.getDistancey()),Integer.valueOf(shareIncome.getTextSize()),shareIncome.getTextColor());
                    Logger.i("LaiMiManager","getMergeImgBitmap Merge img and text finish...",false);
                } else if (AppConstants.INCOME_TYPE_IMG.equals(shareIncome.getType()) && !StringUtil.isNull(shareIncome.getBaseImgUrl()) && !StringUtil.isNull(shareIncome.getImgUrl())) {
                    String localPath = getExternalFilesPath() + AppConstants.SHARE_INCOME_DIR_PATH + shareIncome.getImgUrl().substring(shareIncome.getImgUrl().lastIndexOf("/") + 1);
                    Bitmap thirdBitmap = BitmapUtilFactory.getInstance().getBitmap(localPath, Double.valueOf(shareIncome.getImgWidth()),Double.valueOf(shareIncome.getImgHeight()),true);
                    if (thirdBitmap != null) {
                        retMergedBitmap = BitmapMerger.mergeBitmap(lastMergedBitmap,Integer.valueOf(shareIncome.getBaseImgWidth()),Integer.valueOf(shareIncome.getBaseImgHeight()) ,thirdBitmap,Integer.valueOf(shareIncome.getDistancex()), Integer.valueOf(shareIncome.getDistancey()),Integer.valueOf(shareIncome.getImgWidth()), Integer.valueOf(shareIncome.getImgHeight()));
                        Logger.i("LaiMiManager","getMergeImgBitmap Merge img and img finish...",false);
                    }
                    try {
                        if (thirdBitmap != null && !thirdBitmap.isRecycled()) {
                            thirdBitmap.recycle();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w("LaiMiManager","getMergeImgBitmap exception....");
        }
        return retMergedBitmap;
    }

    /**
     * Resets every income-share field, the 15-second guard included, so the next request starts
     * fresh.
     */
    private void clearShareIncomeData() {
        shareIncomeInfoList.clear();
        pendingImgMap.clear();
        imgDownloadStatus.clear();
        incomeShareFinished = true;
        lastIncomeShareTime = 0;
    }

    /**
     * Reports the URL as having hit a 403, points BaseRequest at its fallback URL, then refetches
     * the domain config and hands that outcome to codeListener. Synchronized so two failing
     * requests do not switch at the same time.
     */
    public synchronized void switchIpAndRetry(String url, final CodeListener codeListener) {
        String content = "request url:"+url+" get 403 error,need switch ip....start...";
        Logger.i("LaiMiManager",content,false);
        ShareManager.getInstance().reportError(content);
        BaseRequest.baseUrl = BaseRequest.fallbackUrl;
        refreshDomainConfig(codeListener);
    }

    /**
     * After the config request, a non-empty configDomainUrl becomes both the stored usedDomainUrl
     * and BaseRequest.baseUrl; without one the base URL stays as it was, the fallback after
     * switchIpAndRetry. Success is signalled as REQUEST_CODE_4009; errors pass their own code.
     */
    public void refreshDomainConfig(final CodeListener codeListener) {
        fetchDomainConfig(new ValueCallback() {
            @Override
            public void onData(Object data) {
                String configDomain = PrefsManager.getInstance().getString("configDomainUrl",null);
                if (!StringUtil.isNull(configDomain)) {
                    PrefsManager.getInstance().putString("usedDomainUrl",configDomain);
                    BaseRequest.baseUrl = configDomain;
                }
                if (codeListener != null) {
                    codeListener.onCodeChange(AppConstants.REQUEST_CODE_4009,"success");
                }
            }

            @Override
            public void onCode(int errorCode, String msg) {
                if (codeListener != null) {
                    codeListener.onCodeChange(errorCode,msg);
                }
            }
        });
    }

    /**
     * Every URL qualifies except one containing /app/appConfig; an empty URL returns true as well.
     */
    public synchronized  boolean isReqNeedSwitchIp(String url) {
        boolean isNeedSwitch = true;
        if (!StringUtil.isNull(url)) {
            if (url.contains("/app/appConfig")) {
                isNeedSwitch = false;
            }
            Logger.i("LaiMiManager","isReqNeedSwitchIp reqUrl:"+url+"  ,ret:"+isNeedSwitch,false);
        }
        return isNeedSwitch;
    }

    /**
     * Runs AppConfigRequest on the UI thread and applies the stored logo type after either outcome
     * before answering. When the last activity is finished nothing runs and the callback is never
     * called.
     */
    public void fetchDomainConfig(final ValueCallback callback) {
        if (BaseActivity.isLastActivityFinish()) {
            return;
        }
        BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AppConfigRequest(new ValueCallback<LmConfigResponse>() {
                    @Override
                    public void onData(LmConfigResponse response) {
                        switchAppLogo();
                        if (callback != null) {
                            callback.onData(response);
                        }
                    }

                    @Override
                    public void onCode(int errorCode, String msg) {
                        switchAppLogo();
                        if (callback != null) {
                            callback.onCode(errorCode,msg);
                        }
                    }
                }).fetchAppConfig();
            }
        });
    }

    /**
     * Enables exactly one launcher entry by huizAppLogoType: "2" SecondLogoActivity, "3"
     * OneRMBLogoActivity, any other value WelcomeActivity; the other two are disabled.
     * DONT_KILL_APP keeps the running process alive while the components change.
     */
    public void switchAppLogo() {
        if (BaseActivity.isLastActivityFinish()) {
            return;
        }
        BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String logoType = PrefsManager.getInstance().getString("huizAppLogoType", "1");
                    PackageManager packageManager = LMApplication.getInstance().getApplicationContext().getPackageManager();
                    if ("2".equals(logoType)) {
                        packageManager.setComponentEnabledSetting(new ComponentName(BaseActivity.getLastActivity(), "com.solvera.xiti.activity.WelcomeActivity"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        packageManager.setComponentEnabledSetting(new ComponentName(BaseActivity.getLastActivity(), "com.solvera.xiti.activity.SecondLogoActivity"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                        packageManager.setComponentEnabledSetting(new ComponentName(BaseActivity.getLastActivity(), "com.solvera.xiti.activity.OneRMBLogoActivity"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    } else if ("3".equals(logoType)) {
                        packageManager.setComponentEnabledSetting(new ComponentName(BaseActivity.getLastActivity(), "com.solvera.xiti.activity.WelcomeActivity"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        packageManager.setComponentEnabledSetting(new ComponentName(BaseActivity.getLastActivity(), "com.solvera.xiti.activity.SecondLogoActivity"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        packageManager.setComponentEnabledSetting(new ComponentName(BaseActivity.getLastActivity(), "com.solvera.xiti.activity.OneRMBLogoActivity"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    } else {
                        packageManager.setComponentEnabledSetting(new ComponentName(BaseActivity.getLastActivity(), "com.solvera.xiti.activity.WelcomeActivity"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                        packageManager.setComponentEnabledSetting(new ComponentName(BaseActivity.getLastActivity(), "com.solvera.xiti.activity.SecondLogoActivity"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        packageManager.setComponentEnabledSetting(new ComponentName(BaseActivity.getLastActivity(), "com.solvera.xiti.activity.OneRMBLogoActivity"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Launches by type and reports whether an intent started. 0 uses the package's launch intent;
     * 1 and 2 an explicit ACTION_MAIN component; 3 and 4 a VIEW intent for url, pinned to the
     * class when both names are given; 5 downloads url and opens the file later, returning true
     * without waiting. For types 0 to 2 the url is read as key=value pairs into extras. A null
     * intent, such as for an uninstalled package, or a launch exception returns false.
     */
    public boolean startApp(final int startType,final String thirdPackage,final String activityName,final String url) {
        boolean ret = true;
        try {
            Intent intent = null;
            switch (startType) {
                case 0:
                    if (!StringUtil.isNull(thirdPackage)) {
                        intent = BaseActivity.getLastActivity().getPackageManager().getLaunchIntentForPackage(thirdPackage);
                    }
                    break;
                case 1:
                case 2:
                    if (!StringUtil.isNull(thirdPackage) && !StringUtil.isNull(activityName)) {
                        intent = new Intent(Intent.ACTION_MAIN);
                        ComponentName cn = new ComponentName(thirdPackage, activityName);
                        intent.setComponent(cn);
                    }
                    break;
                case 3:
                case 4:
                    if (!StringUtil.isNull(url)) {
                        Uri uri = Uri.parse(url);
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        if (!StringUtil.isNull(thirdPackage) && !StringUtil.isNull(activityName)) {
                            intent.setClassName(thirdPackage, activityName);
                        }
                    }
                    break;
                case 5:
                    downloadThenOpenFile(url);
                    break;
                default:
                    break;
            }
            if (intent != null) {
                // setFlags replaces any flags the intent already had with NEW_TASK alone, which a
                // start from the last activity or app context accepts.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (StringUtil.isNull(url)) {
                    BaseActivity.getLastActivity().startActivity(intent);
                } else {
                    if (startType == 0 || startType == 1 || startType == 2) {
                        putIntentExtras(intent, url);
                        BaseActivity.getLastActivity().startActivity(intent);
                    } else {
                        BaseActivity.getLastActivity().startActivity(intent);
                    }
                }
            } else if (startType != 5) {//5：下载后再打开
                Logger.i("LaiMiManager", "startApp failed,intent is null.....",false);
                ret = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * Splits on & and then on =, adding the first two parts of each pair as a string extra.
     * Example: "id=7&tab=news" adds id="7" and tab="news"; "x=a=b" adds x="a"; a pair without = is
     * skipped. A url with no = at all adds nothing.
     */
    private void putIntentExtras(Intent intent, String url) {
        try {
            if (url.indexOf("=") != -1) {
                String splitKeyValueArray [] = url.split("&");
                if (splitKeyValueArray != null && splitKeyValueArray.length > 0) {
                    String splitKeyValue[] = null;
                    for (String keyValue:splitKeyValueArray) {
                        splitKeyValue = keyValue.split("=");
                        if (splitKeyValue != null && splitKeyValue.length > 1) {
                            intent.putExtra(splitKeyValue[0],splitKeyValue[1]);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes any earlier copy first so the file opened is the one just downloaded, then opens it
     * with FileOpenUtil once the download succeeds and the last activity is alive. Failures are
     * only logged and the caller is not told.
     */
    private void downloadThenOpenFile(final String shareUrl) {
        if (StringUtil.isNull(shareUrl)) {
            return;
        }
        String localPath = getExternalFilesPath() + AppConstants.SHARE_DIR_PATH + shareUrl.substring(shareUrl.lastIndexOf("/") + 1);
        Logger.i("LaiMiManager","downloadUrl:"+shareUrl,false);
        Logger.i("LaiMiManager","fileLocalPath:"+localPath,false);
        if (FileOperateUtil.isFileExist(localPath)) {
            FileOperateUtil.delFile(localPath);
        }
        new DownloadRequest(shareUrl, localPath, new EventListener() {
            @Override
            public void onDownloadSuccess(String url, String path) {
                if (FileOperateUtil.isFileExist(path) && !BaseActivity.isLastActivityFinish()) {
                    try {
                        FileOpenUtil.openFile(BaseActivity.getLastActivity(),path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Logger.i("LaiMiManager","downloadThenOpenFile download success,but file not exist....",false);
                }
            }

            @Override
            public void onDownloadFailed(int errorCode, String errorMsg, String url, String path) {
                Logger.i("LaiMiManager","downloadThenOpenFile download failed,errorCode:"+errorCode+" ,msg:"+errorMsg,false);
            }

            @Override
            public void onDownloadProgress(long cur, long total) {

            }
        }).download();
    }

    /**
     * Deletes cached share files in the background unless CLEAR_CACHE_KEY equals FLAG_NONE or a
     * previous pass is still running. Up to 100 files are taken from each of the share and income
     * directories, so one pass removes at most 200 and a larger cache needs several calls. Listing
     * runs on the calling thread; only the deletes run on the pool thread, which resets
     * cacheClearFinished when done.
     */
    public void clearCacheFiles() {
        String isCloseClearFuntion = PrefsManager.getInstance().getString(AppConstants.CLEAR_CACHE_KEY,null);
        if (AppConstants.FLAG_NONE.equals(isCloseClearFuntion)) {
           Logger.i("LaiMiManager", "clearCacheFiles config close this function...return", false);
            return;
        }
        if (!cacheClearFinished) {
            Logger.i("LaiMiManager","clearCacheFiles last clear unfinish....return",false);
            return;
        }
        cacheClearFinished = false;
        List<File> fileList = new ArrayList<File>();
        List<File> normalShareList = listCacheFiles(getExternalFilesPath()+ AppConstants.SHARE_DIR_PATH, 100);
        List<File> incomeShareList = listCacheFiles(getExternalFilesPath()+ AppConstants.SHARE_INCOME_DIR_PATH, 100);
        if (normalShareList != null && !normalShareList.isEmpty()) {
            fileList.addAll(normalShareList);
        }
        if (incomeShareList != null && !incomeShareList.isEmpty()) {
            fileList.addAll(incomeShareList);
        }
        Logger.i("LaiMiManager","clearCacheFiles need clear size："+fileList.size(),false);
        if (fileList.isEmpty()) {
            cacheClearFinished = true;
            return;
        }
        final List<File> finalFileList = fileList;
        ThreadUtil.execute(new IRunnableExecuteWork() {
            @Override
            public void run() {
                File temp = null;
                for (int i = 0;i < finalFileList.size();i++) {
                    temp = finalFileList.get(i);
                    if (temp.exists()) {
                        try {
                            boolean delRet = temp.delete();
                            Logger.i("LaiMiManager","clearCacheFiles del cache file："+temp.getAbsolutePath()+" ,ret:"+delRet,false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                cacheClearFinished = true;
            }
        });
    }

    /**
     * Collects regular files depth-first until maxSize are gathered; a negative maxSize means no
     * limit. Each subdirectory gets the remaining budget. Example: with maxSize 100 and 60 files
     * listed, a subdirectory is searched with limit 40, and reaching 100 returns early.
     * Directories themselves are never listed, so emptied folders stay.
     */
    private List<File> listCacheFiles(String dirPath,int maxSize) {
        List<File> fileList = new ArrayList<File>();
        if (StringUtil.isNull(dirPath)) {
            return fileList;
        }
        File dir = new File(dirPath);
        if (!dir.exists() || !dir.isDirectory()) {
            return fileList;
        }
        File files[] = dir.listFiles();
        if (files == null || files.length <= 0) {
            return fileList;
        }
        File tempFile = null;
        for (int i = 0;i < files.length;i++) {
            tempFile = files[i];
            if (tempFile.isDirectory()) {
                int tempMaxSize = -1;
                if (maxSize >= 0) {
                    tempMaxSize = maxSize - fileList.size();
                    if (tempMaxSize <= 0) {
                        return fileList;
                    }
                }
                List<File> tempList = listCacheFiles(tempFile.getAbsolutePath(), tempMaxSize);
                if (tempList != null && !tempList.isEmpty()) {
                    fileList.addAll(tempList);
                }
            } else {
                fileList.add(tempFile);
                if (maxSize >= 0) {
                    if (fileList.size() >= maxSize){
                        Logger.i("LaiMiManager","getAllFileWithPath size over max："+maxSize,false);
                        return fileList;
                    }
                }
            }
        }
        return fileList;
    }

    /**
     * Fetches a thumbnail in the background into the share directory so shareLinkToWx can skip its
     * own download. Nothing starts when checkPreImgStatus reports the file ready ("1") or a fetch
     * begun under 3 seconds ago ("0"); stale and failed entries are fetched again. Time and status
     * "0" are recorded before the download so an immediate second call is ignored.
     */
    public void preDownloadThumb(final String imgUrl) {
        if (StringUtil.isNull(imgUrl)) {
            return;
        }
        String status = checkPreImgStatus(imgUrl);
        if ("1".equals(status)) {
            return;
        }
        if ("0".equals(status)) {
            return;
        }
        preDownloadTimeMap.put(imgUrl, System.currentTimeMillis());
        preDownloadStatusMap.put(imgUrl, "0");
        String localPath = getExternalFilesPath() + AppConstants.SHARE_DIR_PATH + imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
        Logger.i("LaiMiManager", "preDownloadThumb imgUrl:" + imgUrl + " ,imgLocalPath:" + localPath, false);
        new DownloadRequest(imgUrl, localPath, new EventListener() {
            @Override
            public void onDownloadSuccess(String url, String path) {
                preDownloadStatusMap.put(url, "1");
            }

            @Override
            public void onDownloadFailed(int errorCode, String errorMsg, String url, String path) {
                preDownloadStatusMap.put(url, "2");
            }

            @Override
            public void onDownloadProgress(long cur, long total) {

            }
        }).download();
    }

    /**
     * Reports a URL's pre-download state: null when unknown, "0" while a fetch started under 3000
     * ms ago, "1" when it finished and the file still exists, "2" otherwise. At 100 tracked URLs
     * both maps are emptied and null is returned, so tracking restarts. Example: a fetch begun at
     * T and still "0" reads "0" at T+2000 but "2" at T+4000, and shareLinkToWx then downloads its
     * own copy.
     */
    public String checkPreImgStatus(String imgUrl) {
        if (StringUtil.isNull(imgUrl)) {
            return null;
        }
        try {
            if (preDownloadStatusMap.size() >= 100) {
                preDownloadStatusMap.clear();
                preDownloadTimeMap.clear();
                Logger.i("LaiMiManager", "checkPreImgStatus cache had over 100,clear.... return null",false );
                return null;
            }
            String preStatus = preDownloadStatusMap.get(imgUrl);
            String finalStatus = null;
            if (StringUtil.isNull(preStatus)) {
                Logger.i("LaiMiManager", "checkPreImgStatus no cache.... return null",false );
                return null;
            }
            // Unboxing throws when the time map lacks the URL; the catch turns that into null.
            long preDownloadTime = preDownloadTimeMap.get(imgUrl);
            long now = System.currentTimeMillis();
            String imgLocalPath = getExternalFilesPath() + AppConstants.SHARE_DIR_PATH + imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
            if ("0".equals(preStatus) && (now - preDownloadTime) < 3000) {
                finalStatus = "0";
            } else if ("1".equals(preStatus) && FileOperateUtil.isFileExist(imgLocalPath)) {
                finalStatus = "1";
            } else {
                finalStatus = "2";
            }
            Logger.i("LaiMiManager", "checkPreImgStatus imgUrl：" + imgUrl + " ,ret：" + finalStatus, false);
            return finalStatus;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds an UpgradeInfo for the share plugin and shows it in the helper download dialog. The
     * saved name ends in the plugin APK name, which makes showUpgradeDialog route the button to
     * checkSharePluginDownType with downOption; the millisecond prefix gives each download a new
     * file. listener gets taps on the cancel button. An empty URL or any exception only toasts.
     */
    public void showSharePluginDownloadDialog(String title, String upgradeUrl,String downOption,View.OnClickListener listener) {
        try {
            BaseActivity.getLastActivity().dismissProgress();
            if (!StringUtil.isNull(upgradeUrl)) {
                String upgradeFileName = System.currentTimeMillis() + "_wzshareplugin.apk";
                String localFilePath = LMApplication.getInstance().getExternalFilesDir(null).getPath() + File.separator + upgradeFileName;
                Logger.i("LaiMiManager","downloadSharePluginUrl:"+upgradeUrl,false);
                Logger.i("LaiMiManager","pluginFileSavePath:"+localFilePath,false);
                UpgradeInfo upgradeInfo = new UpgradeInfo();
                upgradeInfo.setUpgradeUrl(upgradeUrl);
                upgradeInfo.setLocalFilePath(localFilePath);
                upgradeInfo.setDownoption(downOption);
                upgradeInfo.setUpgradeDesc(title);
                showUpgradeDialog(true, upgradeInfo,listener);
            } else {
                BaseActivity.getLastActivity().showToastTip("无法下载安装分享助手！");
            }
        } catch (Exception e) {
            e.printStackTrace();
            BaseActivity.getLastActivity().showToastTip("无法下载安装分享助手！");
        }
    }

    /**
     * Returns configPkg, or the built-in plugin package name when configPkg is empty.
     */
    public synchronized String getSharePluginPackage(String configPkg) {
        if (StringUtil.isNull(configPkg)) {
            configPkg = "com.youguo.wz.shareplugin";
            Logger.i("LaiMiManager","getCurSharePluginPkg config is null....get from default...",false);
        }
        Logger.i("LaiMiManager","getCurSharePluginPkg pkg:"+configPkg,false);
        return configPkg;
    }

    /**
     * Returns the live mini-program list, shuffled in place unless xcxShareRuleType is 1; an
     * unparsable value counts as 1.
     */
    public synchronized List<XcxShareInfo> getXcxShareList() {
        int ruleType;
        String infoRuleType = PrefsManager.getInstance().getString("xcxShareRuleType","1");
        try {
            ruleType = Integer.valueOf(infoRuleType);
        } catch (Exception e) {
            e.printStackTrace();
            ruleType = 1;
        }
        if (!xcxShareInfoList.isEmpty() && ruleType != 1) {
            Collections.shuffle(xcxShareInfoList);
        }
        Logger.i("LaiMiManager","getXCXShareList ruleType:"+ruleType+" ,xcxShareInfoList:"+xcxShareInfoList.toString(),false);
        return xcxShareInfoList;
    }

    /**
     * Picks the mini-program entry. With one entry, rule type 2 or no lastUsedXcxId it takes the
     * first; otherwise the entry after the one whose wxcode equals lastUsedXcxId, wrapping.
     * Example: [A,B,C] with last B gives C; with C or an unknown id, A. Rule type 2 also shuffles
     * the chosen entry's cj list, and a mini-program type of -1 is filled from configuration. An
     * empty list, exception or result without wxcode yields getDefaultXcxShareInfo().
     */
    public XcxShareInfo getCurXcxShareInfo() {
        XcxShareInfo mRetInfo = null;
        try {
            List<XcxShareInfo> infoList = getInstance().getXcxShareList();
            if (infoList != null && !infoList.isEmpty()) {
                int xcxSize = infoList.size();
                int ruleType;
                String xcxRuleType = PrefsManager.getInstance().getString("xcxShareRuleType","1");
                try {
                    ruleType = Integer.valueOf(xcxRuleType);
                } catch (Exception e) {
                    e.printStackTrace();
                    ruleType = 1;
                }
                String lastUsedXCXId = PrefsManager.getInstance().getString("lastUsedXcxId",null);
                Logger.i("LaiMiManager","getCurXCXShareInfo xcxSize:"+xcxSize+" ,ruleType:"+ruleType+" ,lastUsedXCXId:"+lastUsedXCXId,false);
                if (xcxSize == 1 || (ruleType == 2) || StringUtil.isNull(lastUsedXCXId)) {
                    mRetInfo = infoList.get(0);
                    Logger.i("LaiMiManager","getCurXCXShareInfo with list index 0 ....",false);
                } else {
                    Logger.i("LaiMiManager","getCurXCXShareInfo with new xcxId ....",false);
                    int lastUsedXCXIdIndex = -1;
                    XcxShareInfo tempXCXInfo = null;
                    for (int i = 0;i < xcxSize;i++) {
                        tempXCXInfo = infoList.get(i);
                        if (!StringUtil.isNull(lastUsedXCXId) && !StringUtil.isNull(tempXCXInfo.getWxcode()) && lastUsedXCXId.equals(tempXCXInfo.getWxcode())) {
                            lastUsedXCXIdIndex = i;
                            break;
                        }
                    }
                    Logger.i("LaiMiManager","getCurXCXShareInfo lastXCXId index is:"+lastUsedXCXIdIndex,false);
                    if (lastUsedXCXIdIndex == -1 || (lastUsedXCXIdIndex == (xcxSize-1))) {
                        mRetInfo = infoList.get(0);
                    } else {
                        mRetInfo = infoList.get(lastUsedXCXIdIndex + 1);
                    }
                }
                if (mRetInfo != null) {
                    if (mRetInfo.getCjList() != null && !mRetInfo.getCjList().isEmpty()) {
                        if (ruleType == 2) {
                            Collections.shuffle(mRetInfo.getCjList());
                        }
                    }
                    if (mRetInfo.getMiniProgramType() == -1) {
                        mRetInfo.setMiniProgramType(getMiniProgramType(null));
                    }
                }
            } else {
                mRetInfo = getDefaultXcxShareInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("LaiMiManager","getCurXCXShareInfo exception....",false);
        }
        if (mRetInfo == null || StringUtil.isNull(mRetInfo.getWxcode())) {
            mRetInfo = getDefaultXcxShareInfo();
        }
        Logger.i("LaiMiManager","getCurXCXShareInfo retInfo:"+mRetInfo.toString(),false);
        return mRetInfo;
    }

    /**
     * Builds the fallback entry from preference keys and caches it, rebuilding only while the
     * cached copy lacks a wxcode, so preference changes after a complete build are not seen. Its
     * single cj entry carries the plugin URL, version, package, down option and install messages.
     */
    private XcxShareInfo getDefaultXcxShareInfo() {
        if (xcxShareInfo == null || StringUtil.isNull(xcxShareInfo.getWxcode())) {
            xcxShareInfo = new XcxShareInfo();
            CjInfo tempCjInfo = new CjInfo();
            tempCjInfo.setCjurl(PrefsManager.getInstance().getString("configSharePluginUrl",null));
            tempCjInfo.setCjversion(PrefsManager.getInstance().getString("configSharePluginVersion",null));
            tempCjInfo.setCjpackage(PrefsManager.getInstance().getString("XCX_CJ_PACKAGE",null));
            tempCjInfo.setDownoption(PrefsManager.getInstance().getString("XCX_APP_DOWN_OPTION",null));
            tempCjInfo.setNoinstall(PrefsManager.getInstance().getString("XCX_NO_INSTALL_INFO",null));
            tempCjInfo.setLowinstall(PrefsManager.getInstance().getString("XCX_LOW_INSTALL_INFO",null));

            List<CjInfo> tempCjInfoList = new ArrayList<CjInfo>();
            tempCjInfoList.add(tempCjInfo);

            xcxShareInfo.setCjList(tempCjInfoList);
            xcxShareInfo.setWxcode(PrefsManager.getInstance().getString("configMiniProgramId",null));
            xcxShareInfo.setMiniProgramType(getMiniProgramType(PrefsManager.getInstance().getString("configMiniProgramType",null)));
        }
        return xcxShareInfo;
    }

    /**
     * Parses configType, or the stored configMiniProgramType when configType is empty; a missing
     * or unparsable value gives 0.
     */
    public int getMiniProgramType(String configType) {
        int miniType = 0;
        String localMiniTypeStr = null;
        if (StringUtil.isNull(configType)) {
            localMiniTypeStr = PrefsManager.getInstance().getString("configMiniProgramType",null);
        } else {
            localMiniTypeStr = configType;
        }
        if (!StringUtil.isNull(localMiniTypeStr)) {
            try {
                miniType = Integer.valueOf(localMiniTypeStr);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.i("LaiMiManager", "getMiniProgramType exception....return default 0", false);
            }
        } else {
            Logger.i("LaiMiManager", "getMiniProgramType is null....return default 0", false);
        }
        return miniType;
    }

    public WxLoginCallback getWxLoginCallback() {
        return wxLoginCallback;
    }

    /**
     * Writes null over the cached WeChat code and token that loginWithWx reads, and over the
     * WZ_TOKEN header value.
     */
    public void clearLoginInfo() {
        PrefsManager.getInstance().putString("wxLoginCode",null);
        PrefsManager.getInstance().putString("huizLoginToken",null);
        HeaderManager.getInstance().updateHeaderValue("WZ_TOKEN", null);
    }

    /**
     * Returns the text of the first clipboard item, or null when the clipboard is empty, holds no
     * text or cannot be read.
     */
    public String getClipboardContent() {
        String retContent = null;
        try {
            ClipboardManager cm = (ClipboardManager) LMApplication.getInstance().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                ClipData clip = cm.getPrimaryClip();
                if (clip != null && clip.getItemCount() > 0) {
                    ClipData.Item item = clip.getItemAt(0);
                    if (item != null && item.getText() != null) {
                        retContent = item.getText().toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.i("LaiMiManager","getClipboardContent ret:"+retContent,false);
        return retContent;
    }

    /**
     * Runs the emulator checks on a new thread, appends a summary item and submits the whole list
     * with the device id from the UI thread. An empty result list submits nothing. Example:
     * results [a with priority 2 and result "1", b with priority 1 and result "0"] have no
     * priority-1 hit, so the summary's val and result are "0".
     */
    public void submitEmulatorCheck() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<CheckResult> resultList = EmulatorCheckManager.getInstance().runChecks();
                Logger.i("LaiMiManager","checkEmulatorThenSubmit retsultList:"+resultList.toString(),false);
                if (resultList == null || resultList.isEmpty()) {
                    Logger.i("LaiMiManager","checkEmulatorThenSubmit no failed item,no need submit....",false);
                    return;
                }
                // a priority-1 item with result "1" marks the final result as "1"
                boolean noHighPriorityHit = true;
                for (CheckResult tempResult:resultList) {
                    if ("1".equals(tempResult.getResult()) && tempResult.getCheckPriority() == 1) {
                        noHighPriorityHit = false;
                        break;
                    }
                }
                CheckResult finalResult = new CheckResult();
                finalResult.setCode(DeviceCheckItem.FINALLY_RESULT.getEFId());
                finalResult.setDesc(DeviceCheckItem.FINALLY_RESULT.getCheckNote());
                finalResult.setCheckPriority(DeviceCheckItem.FINALLY_RESULT.getPriority());
                if (noHighPriorityHit) {
                    finalResult.setVal("0");
                    finalResult.setResult("0");
                } else {
                    finalResult.setVal("1");
                    finalResult.setResult("1");
                }
                resultList.add(finalResult);
                // The device id is read on the background thread before the hop to the UI thread,
                // and nothing is sent if the last activity has finished by then.
                final String deviceId = DeviceIdProvider.getInstance().getDeviceId();
                final List<CheckResult> finalCheckResults = resultList;
                if (BaseActivity.isLastActivityFinish()) {
                    return;
                }
                BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new CheckResultRequest(finalCheckResults,deviceId,null).send();
                    }
                });
            }
        }).start();
    }

    /**
     * Answers true at once when both calendar permissions are held; otherwise requests both and
     * answers with the grant outcome. Denial also reports, toasts and shows the guide dialog,
     * whose button opens the app details page for WRITE_CALENDAR.
     */
    public void checkCalendarPermission(final BooleanCallback callback) {
        if (checkPermission(Manifest.permission.WRITE_CALENDAR) && checkPermission(Manifest.permission.READ_CALENDAR)) {
            if (callback != null) {
                callback.onComplete(true);
            }
            return;
        }
        String[] permissions = new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
        PermissionManager.getInstance().requestPermissions(BaseActivity.getLastActivity(), permissions, new PermissionManager.PermissionCallback() {
            @Override
            public void onGranted(String[] granted) {
                if (callback != null) {
                    callback.onComplete(true);
                }
            }

            @Override
            public void onDenied(List<String> list) {
                if (callback != null) {
                    callback.onComplete(false);
                }
                getInstance().reportError("checkCalendarPermission forbitPermissions....");
                BaseActivity.getLastActivity().showToastTip("您需要开启 日历 权限才能正常操作！");
                showPermissionDialog(Manifest.permission.WRITE_CALENDAR, "您需要为应用开启\"日历\"权限才能正常操作！", "1");
            }

            @Override
            public void onNeverAskAgain(List<String> list) {
                if (callback != null) {
                    callback.onComplete(false);
                }
                getInstance().reportError("checkIMEIBeforeShare checkIMEIPremission showPermissionGuide....");
                BaseActivity.getLastActivity().showToastTip("您需要开启 日历 权限才能正常操作！");
                showPermissionDialog(Manifest.permission.WRITE_CALENDAR, "您需要为应用开启\"日历\"权限才能正常操作！", "1");
            }
        });
    }

    /**
     * Needs non-empty event JSON; after the calendar permission is granted it shows the spinner
     * and writes on a pool thread through addCalendarEventAfterCheck. The listener gets false with
     * callId for empty content or a refused permission.
     */
    public void addCalendarEvent(final String callId, final String eventContent, final ReminderListener listener) {
        if (StringUtil.isNull(eventContent)) {
            Logger.i("LaiMiManager","addCalendarEvent failed,params is null...",false);
            if (listener != null) {
                listener.onReminderAdded(callId, false);
            }
            return;
        }
        try {
            checkCalendarPermission(new BooleanCallback() {
                @Override
                public void onComplete(boolean granted) {
                    if (granted) {
                        BaseActivity.getLastActivity().showProgress();
                        ThreadUtil.execute(new IRunnableExecuteWork() {
                            @Override
                            public void run() {
                                addCalendarEventAfterCheck(callId, eventContent, listener);
                            }
                        });
                    } else {
                        if (listener != null) {
                            listener.onReminderAdded(callId, false);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the event JSON; a positive eventId updates that event, otherwise a new one is added.
     * Success means the returned id is above 0; bad JSON or a manager exception counts as failure.
     * Runs on the worker thread, so the listener is called from there, and the spinner is
     * dismissed on every path.
     */
    private void addCalendarEventAfterCheck(String callId, String eventContent, ReminderListener listener) {
        Logger.i("LaiMiManager","addCalendarEventAfterCheck eventContent:"+eventContent,false);
        long eventId;
        try {
            CalendarEvent calendarEvent = FastJsonUtil.fromJson(eventContent, CalendarEvent.class);
            if (calendarEvent == null) {
                if (listener != null) {
                    listener.onReminderAdded(callId, false);
                }
                BaseActivity.getLastActivity().dismissProgress();
                return;
            }
            eventId = calendarEvent.getEventId() > 0L
                    ? CalendarReminderManager.getInstance().updateCalendarEvent(BaseActivity.getLastActivity(), calendarEvent.getEventId(), calendarEvent)
                    : CalendarReminderManager.getInstance().addCalendarEvent(BaseActivity.getLastActivity(), calendarEvent);
        } catch (Exception e) {
            e.printStackTrace();
            eventId = -1L;
        }
        if (listener != null) {
            listener.onReminderAdded(callId, eventId > 0L);
        }
        BaseActivity.getLastActivity().dismissProgress();
    }

    /**
     * Needs both title and description, otherwise answers false at once. With permission it shows
     * the spinner and deletes on a pool thread; without it it answers false.
     */
    public void delCalendarEventWithTitle(final String callId, final String title, final String desc, final ReminderListener listener) {
        if (!StringUtil.isNull(title) && !StringUtil.isNull(desc)) {
            try {
                checkCalendarPermission(new BooleanCallback() {
                    @Override
                    public void onComplete(boolean granted) {
                        if (granted) {
                            BaseActivity.getLastActivity().showProgress();
                            ThreadUtil.execute(new IRunnableExecuteWork() {
                                @Override
                                public void run() {
                                    delCalendarEventAfterCheck(callId, title, desc, listener);
                                }
                            });
                        } else {
                            if (listener != null) {
                                listener.onReminderRemoved(callId, false);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        Logger.i("LaiMiManager","delCalendarEventWithTitle failed,params is null...",false);
        if (listener != null) {
            listener.onReminderRemoved(callId, false);
        }
    }

    /**
     * Finds the event by title and description and deletes it. No match reports true, since there
     * is nothing left to delete. A match reports true only when the delete returns 0 or more and
     * the event id is positive. An exception counts as a match with id -1, so it reports false.
     */
    private void delCalendarEventAfterCheck(String callId, String title, String desc, ReminderListener listener) {
        Logger.i("LaiMiManager","delCalendarEventAfterCheck title:"+title+", desc:"+desc,false);
        long eventId = -1L;
        boolean eventFound;
        try {
            CalendarEvent calendarEvent = CalendarReminderManager.getInstance().queryEventByTitleAndDesc(BaseActivity.getLastActivity(), title, desc);
            if (calendarEvent != null) {
                if (CalendarReminderManager.getInstance().deleteCalendarEvent(BaseActivity.getLastActivity(), calendarEvent.getEventId()) >= 0) {
                    eventId = calendarEvent.getEventId();
                }
                eventFound = true;
            } else {
                eventFound = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            eventFound = true;
        }
        if (listener != null) {
            if (eventFound) {
                listener.onReminderRemoved(callId, eventId > 0L);
            } else {
                listener.onReminderRemoved(callId, true);
            }
        }
        BaseActivity.getLastActivity().dismissProgress();
    }

    public String getLastInstallPath() {
        return lastInstallPath;
    }

    /**
     * Returns true when READ_PHONE_STATE is held. Otherwise it requests it and returns false; a
     * grant calls getPhoneNumber again, which now passes this check and answers, while a denial
     * answers the listener with null and shows the guide dialog.
     */
    public boolean checkPhonePermission(final String callId, final KeyValueListener listener) {
        boolean hasPermission = checkPermission(Manifest.permission.READ_PHONE_STATE);
        boolean ret = true;
        if (!hasPermission) {
            String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
            PermissionManager.getInstance().requestPermissions(BaseActivity.getLastActivity(), permissions, new PermissionManager.PermissionCallback() {
                @Override
                public void onGranted(String[] granted) {
                    getPhoneNumber(callId, listener);
                }

                @Override
                public void onDenied(List<String> list) {
                    getInstance().reportError("checkIMEIBeforeGetPhoneNumber checkIMEIPremission forbitPermissions....");
                    BaseActivity.getLastActivity().showToastTip("您需要开启 设备信息 权限才能正常分享获取收益！");
                    if (listener != null) {
                        listener.onEvent(callId, null);
                    }
                    showPermissionDialog(Manifest.permission.READ_PHONE_STATE, "您需要为应用开启\"设备信息\"权限才能正常分享获取收益！", "1");
                }

                @Override
                public void onNeverAskAgain(List<String> list) {
                    getInstance().reportError("checkIMEIBeforeGetPhoneNumber checkIMEIPremission showPermissionGuide....");
                    BaseActivity.getLastActivity().showToastTip("您需要开启 设备信息 权限才能正常分享获取收益！");
                    if (listener != null) {
                        listener.onEvent(callId, null);
                    }
                    showPermissionDialog(Manifest.permission.READ_PHONE_STATE, "您需要为应用开启\"设备信息\"权限才能正常分享获取收益！", "1");
                }
            });
            ret = false;
        }
        Logger.i("LaiMiManager","checkIMEIBeforeGetPhoneNumber ret:"+ret,false);
        return ret;
    }

    /**
     * Reads the line-1 number through TelephonyManager once the phone permission check passes; it
     * can be null or empty when the SIM does not expose it and is passed on as is. While
     * permission is being requested this returns without answering, and the grant path answers
     * later.
     */
    public void getPhoneNumber(String callId, KeyValueListener listener) {
        if (!checkPhonePermission(callId, listener)) {
            Logger.i("LaiMiManager","getPhoneNubmber phone permission failed....",false);
            return;
        }
        String phoneNumber = null;
        try {
            TelephonyManager tm = (TelephonyManager) LMApplication.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                phoneNumber = tm.getLine1Number();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onEvent(callId, phoneNumber);
        }
    }

    /**
     * Starts a WeChat authorisation whose result wxLoginCallback sends to loginListener instead of
     * the normal listener; unlike loginWithWx it always opens WeChat rather than reusing a cached
     * code.
     */
    public void wxLoginForBind(LoginListener loginListener) {
        pendingLoginCallback = loginListener;
        loginMode = "yes";
        WxLoginLauncher.launch(BaseActivity.getLastActivity());
    }

    /**
     * Asks the server for plugin info under pluginKey. A response with a URL, down option and
     * low-install message opens the plugin dialog titled with that message and answers onData;
     * anything less answers onCode(404). When forceupgrade is "0", tapping cancel also answers
     * onCode(404), so a caller can get onData first and onCode later. Offline it answers
     * onCode(404) without a request.
     */
    public void checkSharePluginUpgrade(final String pluginKey, final ValueCallback callback) {
        if (BaseActivity.isLastActivityFinish()) {
            return;
        }
        BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtil.isNetworkConnected(BaseActivity.getLastActivity())) {
                    if (callback != null) {
                        callback.onCode(404,"网络异常");
                    }
                    return;
                }
                new CjInfoRequest(pluginKey, new ValueCallback<CjInfoResponse>() {
                    @Override
                    public void onData(CjInfoResponse response) {
                        boolean hasUpgradeInfo;
                        if (response != null && response.getData() != null
                                && !StringUtil.isNull(response.getData().getCjurl())
                                && !StringUtil.isNull(response.getData().getDownoption())
                                && !StringUtil.isNull(response.getData().getLowinstall())) {
                            final CjInfo data = response.getData();
                            showSharePluginDownloadDialog(data.getLowinstall(), data.getCjurl(), data.getDownoption(), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if ("0".equals(data.getForceupgrade()) && callback != null) {
                                        callback.onCode(404,"已取消升级分享助手");
                                    }
                                }
                            });
                            hasUpgradeInfo = true;
                        } else {
                            hasUpgradeInfo = false;
                        }
                        if (callback != null) {
                            if (hasUpgradeInfo) {
                                callback.onData(response);
                            } else {
                                callback.onCode(404,"获取插件升级信息失败");
                            }
                        }
                    }

                    @Override
                    public void onCode(int errorCode, String msg) {
                        if (callback != null) {
                            callback.onCode(errorCode,msg);
                        }
                    }
                }).fetchCjInfo();
            }
        });
    }

    /**
     * Opens PopInfoDetailActivity for result with request code 100132, passing each argument as an
     * extra under its own name.
     */
    public void openPopDetailActivity(final String callId, final String hrefUrl, final String titleBack, final String uploadBtn, final String topTitle) {
        if (BaseActivity.isLastActivityFinish()) {
            return;
        }
        BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.i("LaiMiManager","openPopDetailActivity hrefUrl:"+hrefUrl+" ,showTitleBack:"+titleBack+" ,showUploadBtn:"+uploadBtn,false);
                    Intent intent = new Intent();
                    intent.setClass(BaseActivity.getLastActivity(), PopInfoDetailActivity.class);
                    intent.putExtra("callId", callId);
                    intent.putExtra("titleBack", titleBack);
                    intent.putExtra("topTitle", topTitle);
                    intent.putExtra("uploadBtn", uploadBtn);
                    intent.putExtra("hrefUrl", hrefUrl);
                    BaseActivity.getLastActivity().startActivityForResult(intent, 100132);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Downloads an APK into the share directory under its URL's last segment and installs it on
     * success. With showProgress, the first progress event with a known size sets the dialog's
     * static title and opens the shared progress dialog. Failures close the dialog and toast the
     * message.
     */
    public void downloadThenInstall(String callId, String downloadUrl, final boolean showProgress) {
        if (StringUtil.isNull(downloadUrl)) {
            if (!BaseActivity.isLastActivityFinish()) {
                BaseActivity.getLastActivity().showToastTip("下载失败：下载地址为空");
            }
            return;
        }
        try {
            String localPath = getExternalFilesPath() + AppConstants.SHARE_DIR_PATH + downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
            new DownloadRequest(downloadUrl, localPath, new EventListener() {
                // Per-download state: progressShown opens the dialog at most once, and finished
                // stops late progress events from reopening or updating it after the result.
                boolean progressShown = false;
                boolean finished = false;

                @Override
                public void onDownloadSuccess(String url, String path) {
                    finished = true;
                    if (showProgress) {
                        showDownloadProgressDialog(false);
                    }
                    installApk(path);
                }

                @Override
                public void onDownloadFailed(int errorCode, String errorMsg, String url, String path) {
                    finished = true;
                    if (showProgress) {
                        showDownloadProgressDialog(false);
                    }
                    if (!BaseActivity.isLastActivityFinish()) {
                        BaseActivity.getLastActivity().showToastTip("下载失败：" + errorMsg);
                    }
                }

                @Override
                public void onDownloadProgress(long cur, long total) {
                    if (showProgress && total > 0 && !finished) {
                        if (downloadProgressDialog == null && !progressShown) {
                            UpgradeDownloadDialog.title = "下载中...";
                            showDownloadProgressDialog(true);
                            progressShown = true;
                        }
                        updateDownloadProgress(cur, total, (int)(cur * 1.0 / total * 100.0));
                    }
                }
            }).download();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales by powers of 1024 and formats with two decimals: 500 gives ["500.00","B"], 1536 gives
     * ["1.50","KB"], 1048576 gives ["1.00","MB"]. The "#.00" pattern drops a zero integer part, so
     * 0 gives [".00","B"].
     */
    public String[] formatFileSize(long size) {
        DecimalFormat format = new DecimalFormat("#.00");
        String value;
        String unit;
        if (size < 1024L) {
            value = format.format((double) size);
            unit = "B";
        } else if (size < 1048576L) {
            value = format.format((double) size / 1024.0);
            unit = "KB";
        } else if (size < 1073741824L) {
            value = format.format((double) size / 1048576.0);
            unit = "MB";
        } else {
            value = format.format((double) size / 1073741824.0);
            unit = "GB";
        }
        return new String[]{value, unit};
    }

    /**
     * Takes comma-separated package names and returns a JSON array with the package and version
     * name of each installed one, or null when none is installed, the input is empty or
     * serialisation fails. Example: "a.app,,b.app" with only b.app installed yields one entry for
     * b.app.
     */
    public String checkAppExistForH5(String packages) {
        if (StringUtil.isNull(packages)) {
            return null;
        }
        try {
            List<LocalAppInfo> localAppInfos = new ArrayList<LocalAppInfo>();
            for (String pkg : packages.split(",")) {
                if (!StringUtil.isNull(pkg)) {
                    LocalAppInfo appInfo = getLocalAppInfo(pkg);
                    if (appInfo != null) {
                        localAppInfos.add(appInfo);
                    }
                }
            }
            if (!localAppInfos.isEmpty()) {
                Logger.i("LaiMiManager","checkAppExistForH5 localAppInfos:"+localAppInfos,false);
                String jsonContent = FastJsonUtil.toJson(localAppInfos);
                Logger.i("LaiMiManager","checkAppExistForH5 jsonContent:"+jsonContent,false);
                return jsonContent;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null when the package is not installed, because getPackageInfo throws then; only a result
     * whose package name equals the request is kept.
     */
    private LocalAppInfo getLocalAppInfo(String pkg) {
        if (StringUtil.isNull(pkg)) {
            return null;
        }
        LocalAppInfo appInfo = null;
        try {
            PackageInfo packageInfo = LMApplication.getInstance().getApplicationContext().getPackageManager().getPackageInfo(pkg, 256);
            if (packageInfo != null && packageInfo.packageName.equals(pkg)) {
                appInfo = new LocalAppInfo();
                appInfo.setPkg(packageInfo.packageName);
                appInfo.setVersion(packageInfo.versionName);
            }
        } catch (Exception e) {
            Logger.i("LaiMiManager","getLocalAppInfo app:"+pkg+"  check exception....",false);
        }
        return appInfo;
    }

    /**
     * Requests storage access only when neither write nor read permission is held; a grant opens
     * the album. On denial the guide dialog is shown for READ_PHONE_STATE, so its button leads to
     * the app details page.
     */
    public boolean checkStoragePermission() {
        boolean hasWritePermission = checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean ret = true;
        if (!hasWritePermission && !checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            PermissionManager.getInstance().requestPermissions(BaseActivity.getLastActivity(), permissions, new PermissionManager.PermissionCallback() {
                @Override
                public void onGranted(String[] granted) {
                    openAlbum();
                }

                @Override
                public void onDenied(List<String> list) {
                    getInstance().reportError("checkStorageBeforeOpenAlbum checkPremission forbitPermissions....");
                    BaseActivity.getLastActivity().showToastTip("您需要开启 存储 权限才能正常获取相册图片！");
                    showPermissionDialog(Manifest.permission.READ_PHONE_STATE, "您需要为应用开启\"存储\"权限才能正常获取相册图片！", "1");
                }

                @Override
                public void onNeverAskAgain(List<String> list) {
                    getInstance().reportError("checkStorageBeforeOpenAlbum checkPremission showPermissionGuide....");
                    BaseActivity.getLastActivity().showToastTip("您需要开启 存储 权限才能正常获取相册图片！");
                    showPermissionDialog(Manifest.permission.READ_PHONE_STATE, "您需要为应用开启\"存储\"权限才能正常获取相册图片！", "1");
                }
            });
            ret = false;
        }
        Logger.i("LaiMiManager","checkStorageBeforeOpenAlbum ret:"+ret,false);
        return ret;
    }

    /**
     * Opens the content picker for images with request code 100133 after the storage check;
     * without permission it returns and checkStoragePermission calls back here after a grant.
     */
    public void openAlbum() {
        try {
            if (!checkStoragePermission()) {
                return;
            }
            if (!BaseActivity.isLastActivityFinish()) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                BaseActivity.getLastActivity().startActivityForResult(intent, 100133);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the chosen image with each bound a third of the screen but at least 500 px, encodes
     * it as PNG and returns Base64 text. Example: a 1080x2160 screen gives bounds 500 and 720. A
     * missing file toasts and returns null.
     */
    public String getPicStreamContent(String photoLocalPath) {
        Logger.i("LaiMiManager","getPicStreamContent photoLocalPath:"+photoLocalPath,false);
        if (StringUtil.isNull(photoLocalPath)) {
            return null;
        }
        if (!FileOperateUtil.isFileExist(photoLocalPath)) {
            Logger.i("LaiMiManager","getPicStreamContent file not exist....",false);
            BaseActivity.getLastActivity().showToastTip("选择的图片不存在!");
            return null;
        }
        Bitmap bitmap = BitmapUtilFactory.getInstance().getBitmap(photoLocalPath,
                BaseActivity.widthPixels / 3 < 500 ? 500 : BaseActivity.widthPixels / 3,
                BaseActivity.heightPixels / 3 >= 500 ? BaseActivity.heightPixels / 3 : 500, false);
        if (bitmap != null && !bitmap.isRecycled()) {
            byte[] bytes = ShareUtils.bitmapToPngBytes(bitmap, true);
            if (bytes != null) {
                String retContent = Base64Util.encode(bytes);
                Logger.i("LaiMiManager","getPicStreamContent retContent.length:"+(retContent == null ? 0 : retContent.length()),false);
                return retContent;
            }
        }
        return null;
    }

    /**
     * URL-encodes with UTF-8 form encoding, so spaces become +: "a b&c" becomes "a+b%26c". An
     * encoding error returns the input unchanged; empty input is returned as is.
     */
    public String getTcodeUrlEncode(String content) {
        if (StringUtil.isNull(content)) {
            return content;
        }
        String encoded;
        try {
            encoded = URLEncoder.encode(content, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            encoded = content;
        }
        Logger.i("LaiMiManager","getTcodeUrlEncode before:"+content+" ,after:"+encoded,false);
        return encoded;
    }

    /**
     * Launches a WeChat mini program: path arrives URL-encoded and is decoded first, kept raw if
     * decoding fails. Returns the SDK's sendReq result, or false when either argument is empty or
     * the request throws.
     */
    public boolean openWxMiniProgram(String userName, String path, int miniprogramType) {
        Logger.i("LaiMiManager","openWxMiniPg originId:"+userName+" ,path:"+path+" ,miniType:"+miniprogramType,false);
        if (!StringUtil.isNull(userName) && !StringUtil.isNull(path)) {
            try {
                path = URLDecoder.decode(path, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.i("LaiMiManager","openWxMiniPg decodePath:"+path,false);
            try {
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = userName;
                req.path = path;
                req.miniprogramType = miniprogramType;
                return getInstance().getWxApi().sendReq(req);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }
}
