/*
 * Hosts the app's main web page in the WebView inherited from BaseWebViewActivity, building its
 * address from BaseRequest.baseUrl plus any launch scheme stored in preferences. At startup it
 * starts open-page, share-rule and device requests, and a domain check that repeats every 10
 * minutes. If that check gets a 403, it switches the shared base URL to the fallback and reloads
 * the page. One handler runs delayed UI work keyed by message code. Full-screen ads are requested
 * from onBaseResume, and the ad callback keeps advShowing current; that flag gates the back key
 * and repeat ad requests. Activity results from sharing, install, detail and album screens are
 * passed back to the page through returnJsResult.
 */
package com.solvera.xiti.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.solvera.xiti.ad.AdResultCode;
import com.solvera.xiti.ad.AdvManager;
import com.solvera.xiti.ad.ShareManager;
import com.solvera.xiti.ad.UmengManager;
import com.solvera.xiti.request.BaseRequest;
import com.solvera.xiti.request.callback.ActionListener;
import com.solvera.xiti.request.callback.CodeListener;
import com.solvera.xiti.request.callback.ValueCallback;
import com.solvera.xiti.request.response.OpenPageResponse;
import com.solvera.xiti.uitls.AppConstants;
import com.v.service.lib.base.utils.permission.PermissionManager;
import com.v.service.lib.base.utils.PrefsManager;
import com.solvera.xiti.uitls.UriUtil;
import com.tencent.tauth.Tencent;
import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.ui.BaseActivity;
import com.v.service.lib.base.ui.BaseHandler;
import com.v.service.lib.base.utils.StringUtil;
import com.v.service.lib.pool.task.BackgroundThread;
import com.v.service.lib.pool.task.BackgroundThreadItem;

import java.net.URLDecoder;

public class MainActivity extends BaseWebViewActivity {

    /**
     * Base page address captured at creation; default-type scheme params are appended to this
     * value rather than to pageUrl, so they never stack onto an earlier query.
     */
    private String homeUrl = null;
    /**
     * Set when applySchemeParams consumed a stored scheme during creation; onCreateInitData then
     * skips the open-page request and the home reload its success triggers.
     */
    private boolean schemeHandled = false;
    /**
     * Delay before message 3 hides a shown ad: 15000 ms, i.e. 15 seconds after onShow.
     */
    private long advHideDelayMillis = 15000L;
    //当前广告是否正在展示
    private boolean advShowing = false;
    //上一次resume
    private long lastResumeTime = 0;
    /**
     * Consecutive ad re-requests made from onResult; it is reset on show, toggle, give-up or any
     * caught exception.
     */
    private int adRetryCount = 0;

    /**
     * Message codes: 0 domain config then upgrade check, 1 delayed page load, 2 reload from a new
     * base URL, 3 ad auto-hide.
     */
    private BaseHandler<MainActivity> handler = new BaseHandler<MainActivity>(MainActivity.this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent 2 s after onCreateTaskAddView; the upgrade check runs whether the domain
                // config succeeds or fails, as long as the activity is alive.
                case 0:
                    if (!isFinishing()) {
                        ShareManager.getInstance().fetchDomainConfig(new ValueCallback() {
                            @Override
                            public void onData(Object response) {
                                if (!isFinishing()) {
                                    ShareManager.getInstance().checkVersionUpgrade();
                                }
                            }

                            @Override
                            public void onCode(int statusCode, String errorMsg) {
                                if (!isFinishing()) {
                                    ShareManager.getInstance().checkVersionUpgrade();
                                }
                            }
                        });
                    }
                    break;
                // Deferred load queued by loadPage on devices older than 5.0.
                case 1:
                    if (!isFinishing()) {
                        if (webView != null) {
                            webView.loadUrl(pageUrl);
                        }
                    }
                    break;
                // Sent by the domain check after the fallback base URL succeeded; the WebView is
                // reinitialised before loading the rebuilt address.
                case 2:
                    if (!isFinishing()) {
                        pageUrl = BaseRequest.baseUrl + "/xitizx/index.html";
                        initWebView();
                        webView.loadUrl(pageUrl);
                    }
                    break;
                // Auto-hide of an ad after advHideDelayMillis; onToggle removes this message when
                // the ad closes first.
                case 3:
                    advShowing = false;
                    mainAdvLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Repeats every 10 minutes on BackgroundThread. REQUEST_CODE_4009 is treated as success and
     * nothing changes. A 403 switches to the fallback base and retries once; if the retry
     * succeeds, message 2 reloads the page. Every other outcome only logs and waits for the next
     * cycle.
     */
    private BackgroundThreadItem domainCheckItem = new BackgroundThreadItem() {
        @Override
        public void doInBackground() {
            Logger.i("MainActivity", "checkDomainConfigItem start.......", false);
            ShareManager.getInstance().refreshDomainConfig(new CodeListener() {
                @Override
                public void onCodeChange(int statusCode, String errorMsg) {
                    if (AppConstants.REQUEST_CODE_4009 == statusCode) {
                        Logger.i("MainActivity", "checkDomainConfigItem onFinish....get domainUrl success. do nothing", false);
                    } else if (403 == statusCode) {
                        Logger.i("MainActivity", "checkDomainConfigItem onFinish....get 403 error,need switch to ip check...", false);
                        // BaseRequest.baseUrl is global, so every later request uses the fallback,
                        // not only this retry.
                        BaseRequest.baseUrl = BaseRequest.fallbackUrl;
                        ShareManager.getInstance().refreshDomainConfig(new CodeListener() {
                            @Override
                            public void onCodeChange(int statusCode, String errorMsg) {
                                if (AppConstants.REQUEST_CODE_4009 == statusCode) {
                                    Logger.i("MainActivity", "checkDomainConfigItem onFinish after 403,refresh main page with new domainUrl..." + BaseRequest.baseUrl, false);
                                    // The reload goes through the handler instead of touching the
                                    // WebView here, and is skipped once the activity is finishing.
                                    if (!isFinishing() && handler != null) {
                                        handler.sendEmptyMessage(2);
                                    }
                                } else if (403 == statusCode) {
                                    Logger.i("MainActivity", "checkDomainConfigItem onFinish after 403,with ip get 403 again....wait next time....msg:" + errorMsg, false);
                                } else {
                                    Logger.i("MainActivity", "checkDomainConfigItem onFinish....after 403 get domainUrl failed, wait for next time.. status:" + statusCode + "  ,msg:" + errorMsg, false);
                                }
                            }
                        });
                    } else {
                        Logger.i("MainActivity", "checkDomainConfigItem onFinish....get domainUrl failed,wait for next time. status:" + statusCode + "  ,msg:" + errorMsg, false);
                    }
                }
            });
        }

        @Override
        public long getCycleTimeByMinutes() {
            return 10;
        }
    };

    /**
     * Shared by the first ad request and every retry, because onResult passes this same listener
     * back to AdvManager.
     */
    private ActionListener adCallback = new ActionListener() {

        @Override
        public void onStart() {
            AdvManager.getInstance().handleAdError(AdResultCode.OK.getCode(), null, AdResultCode.OK.getMsg(), "1");
        }

        @Override
        public void onError() {
        }

        @Override
        public void onShow() {
            try {
                // The ad is visible: clear retries, close the progress shown by onBaseResume, mark
                // it showing and schedule auto-hide.
                adRetryCount = 0;
                if (BaseActivity.getLastActivity() != null) {
                    BaseActivity.getLastActivity().dismissProgress();
                }
                advShowing = true;
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(3, advHideDelayMillis);
                }
                mainAdvLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                adRetryCount = 0;
            }
        }

        @Override
        public void onStop() {
            // Makes the next onBaseResume refresh lastResumeTime and skip requesting another ad
            // straight after this one.
            jsActionTriggered = true;
        }

        @Override
        public void onToggle(boolean isVisble) {
            try {
                // Cancels the pending auto-hide so a stale message 3 cannot hide a later ad early.
                adRetryCount = 0;
                if (handler != null) {
                    handler.removeMessages(3);
                }
                mainAdvLayout.setVisibility(View.GONE);
                advShowing = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onResult(String resultType, String resultCode, String resultMsg) {
            try {
                AdvManager.getInstance().handleAdError(resultType, resultCode, resultMsg, "1");
                // Retries while adRetryCount is at most 10 and AdvManager reports the failure as
                // retryable. Counts 0 through 10 allow 11 re-requests; a failure at count 11 falls
                // to the give-up branch. Retries reuse the stored AD_PLATFORM tag.
                if (adRetryCount <= 10 && AdvManager.getInstance().needRetryRefresh(resultType, resultCode, resultMsg)) {
                    adRetryCount++;
                    String platformTag = PrefsManager.getInstance().getString("AD_PLATFORM", null);
                    AdvManager.getInstance().appendAdPageTag(platformTag);
                    AdvManager.getInstance().requestAdIdThenShowOpenScreenAdv(platformTag, mainAdvLayout, false, adCallback);
                } else {
                    // Giving up: reset the counter, close the progress left by onBaseResume and
                    // hide the ad container.
                    adRetryCount = 0;
                    if (BaseActivity.getLastActivity() != null) {
                        BaseActivity.getLastActivity().dismissProgress();
                    }
                    mainAdvLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                adRetryCount = 0;
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        homeUrl = BaseRequest.baseUrl + "/xitizx/index.html";
        // pageUrl must hold the home address before the base setup runs; applySchemeParams may
        // then replace it before the first load.
        pageUrl = homeUrl;//母体进行赋值
        super.onCreateFindView(savedInstanceState);
        applySchemeParams();
        // Runs after applySchemeParams so a default-type scheme query is part of the first load;
        // the flags below let the first resume request an ad.
        loadPage();
        advShowing = false;
        jsActionTriggered = false;
    }

    private void loadPage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 兼容5.0
            // Older devices get the load deferred 1000 ms through message 1 instead.
            webView.loadUrl(pageUrl);
        } else {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * Callable from request callbacks, so the work is posted to the UI thread. It reapplies any
     * scheme stored since creation, optionally resyncs cookies for pageUrl, then loads.
     */
    public void refreshHomePage(final boolean isReloadCookie) {
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applySchemeParams();
                    if (isReloadCookie) {
                        syncCookies(pageUrl);
                    }
                    loadPage();
                }
            });
        }
    }

    /**
     * Does nothing when no params are stored. Type "2" opens the detail screen at pageUrl + "#/" +
     * params, so params "news" gives index.html#/news. Type "3" treats the URL-decoded params as
     * the full address. Any other type reloads the home page with "?params=" + params. The stored
     * pair is then overwritten so the scheme is used once.
     */
    private void applySchemeParams() {
        String schemeType = PrefsManager.getInstance().getString("welcomeSchemeType", null);
        String schemeParams = PrefsManager.getInstance().getString("welcomeSchemeParams", null);
        Logger.i("MainActivity", "get scheme type:" + schemeType + " ,params:" + schemeParams, false);
        if (!StringUtil.isNull(schemeParams)) {
            schemeHandled = true;
            if ("2".equals(schemeType)) {
                openPopDetail(pageUrl + "#/" + schemeParams);
            } else if ("3".equals(schemeType)) {
                openPopDetail(URLDecoder.decode(schemeParams));
            } else {
                pageUrl = homeUrl + "?params=" + schemeParams;
            }
            PrefsManager.getInstance().putString("welcomeSchemeParams", "");
            PrefsManager.getInstance().putString("welcomeSchemeType", "");
            Logger.i("MainActivity", "load home page with scheme params.....", false);
        }
    }

    /**
     * Opens PopInfoDetailActivity with only hrefUrl, so that screen reads null for callId,
     * titleBack, topTitle and uploadBtn. A launch failure is printed and ignored.
     */
    private void openPopDetail(String hrefUrl) {
        try {
            Logger.i("MainActivity", "jumpToPopDetailActivity hrefUrl:" + hrefUrl, false);
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, PopInfoDetailActivity.class);
            intent.putExtra("hrefUrl", hrefUrl);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
        super.onCreateInitData(savedInstanceState);
        if (!schemeHandled) {
            // Skipped when a scheme was already applied; success reloads the home page through
            // refreshHomePage without resyncing cookies.
            ShareManager.getInstance().initOpenPageData(new ValueCallback<OpenPageResponse>() {
                @Override
                public void onData(OpenPageResponse rsp) {
                    Logger.i("MainActivity", "initOpenPageData onSuccess,rsp：" + rsp, false);
                    refreshHomePage(false);
                }

                @Override
                public void onCode(int statusCode, String errorMsg) {
                    Logger.i("MainActivity", "initOpenPageData onFailed,errorCode：" + statusCode + " ,msg:" + errorMsg, false);
                }
            });
        } else {
            Logger.i("MainActivity", "initOpenPageData had init,no need again....", false);
        }
        ShareManager.getInstance().submitEmulatorCheck();
        // Rule "2" is fetched only after rule "1" finishes, on success or failure alike.
        ShareManager.getInstance().fetchSharePackageRule("1", new ValueCallback() {
            @Override
            public void onData(Object response) {
                ShareManager.getInstance().fetchSharePackageRule("2", null);
            }

            @Override
            public void onCode(int statusCode, String errorMsg) {
                ShareManager.getInstance().fetchSharePackageRule("2", null);
            }
        });
        UmengManager.getInstance().setLoginAlias();
        UmengManager.getInstance().sendDeviceInfo();
        try {
            // The domain check is registered and the thread started here. It is stopped in
            // onDestroy and on the second closeActivity call.
            BackgroundThread.getInstance().addThreadItem(domainCheckItem);
            BackgroundThread.getInstance().start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ShareManager.getInstance().clearCacheFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreateTaskAddView() {
        super.onCreateTaskAddView();
        // Delays the domain-config and upgrade check (message 0) by 2 seconds after views are
        // added.
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. The page handles it through its JS back function, and while an
        // ad is showing the key does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && !advShowing) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:window.UI.back()");
                    }
                });
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void closeActivity() {
        // Two-step close: the first call only notifies the page and counts; the next call stops
        // background work, finishes and resets the count.
        if (closeAttempts == 0) {
            super.notifyJsRecommend();
            closeAttempts++;
        } else {
            try {
                BackgroundThread.getInstance().stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
            closeAttempts = 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10100) {
            // Forwards the login/share result to the Tencent SDK with the shared listener; the
            // listed result codes are also passed to handleResultData.
            Tencent.onActivityResultData(requestCode, resultCode, data, ShareManager.getInstance().getQqListener());
            if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
                Tencent.handleResultData(data, ShareManager.getInstance().getQqListener());
            }
        } else if (resultCode == RESULT_OK
                && requestCode == 100121) {
            // Installs the last recorded APK path, or the upgrade download path when none is
            // recorded.
            Logger.i("MainActivity", "permission onActivityResult requestCode:" + requestCode + " ,resultCode:" + resultCode, false);
            if (StringUtil.isNull(ShareManager.getInstance().getLastInstallPath())) {
                ShareManager.getInstance().installApk(ShareManager.getInstance().getUpgradeFilePath());
            } else {
                ShareManager.getInstance().installApk(ShareManager.getInstance().getLastInstallPath());
            }
        } else if (requestCode == 100132) {
            // Matches the extras PopInfoDetailActivity's top-right button sets; only type "1" with
            // a callId is reported to the page.
            if (data != null) {
                String callId = data.getStringExtra("callId");
                String type = data.getStringExtra("type");
                if (!StringUtil.isNull(callId) && !StringUtil.isNull(type)) {
                    if ("1".equals(type)) {
                        returnJsResult("15", type, callId);
                    }
                }
            }
        } else if (requestCode == 100133) {
            if (resultCode == RESULT_OK) {
                // Album pick: the chosen file is read as Base64 while progress shows; "0" is sent
                // when nothing was returned, with the callId saved in preferences.
                showProgress();
                String photoBase64 = null;
                if (data != null && data.getData() != null) {
                    photoBase64 = ShareManager.getInstance().getPicStreamContent(UriUtil.getPath(this, data.getData()));
                }
                returnJsResult("17", photoBase64 == null ? "0" : photoBase64, PrefsManager.getInstance().getString("selectAlubmCallId", null));
                dismissProgress();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.i("MainActivity", "permission onRequestPermissionsResult requestCode:" + requestCode + " ,grantResults:" + grantResults.toString(), false);
        // Forwards to PermissionManager so its pending permission requests receive the outcome.
        PermissionManager.getInstance().onRequestPermissionsResult(MainActivity.this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        try {
            BackgroundThread.getInstance().stop();//页面销毁后不再做域名检测
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.i("MainActivity", "MainActivity..DoNewsAdNative...onPause...", false);
    }

    @Override
    protected void onBaseResume() {
        super.onBaseResume();
        Logger.i("MainActivity", "MainActivity..DoNewsAdNative...onResume...", false);
        // Example: a resume 12 s after lastResumeTime with no JS action shows progress and
        // requests an ad. waitForAd is true only when no ad was already showing, so the ad
        // callback closes the progress; otherwise it is closed below. lastResumeTime starts at 0,
        // so the first resume qualifies.
        boolean waitForAd = false;//请求了广告：进度条由广告回调关闭
        try {
            //计算距离上次resume的时间差,并判断js导航是否没有触发,两者同时满足则展示插屏
            long time = System.currentTimeMillis() - lastResumeTime;
            if (!jsActionTriggered && time >= 10 * 1000) {
                showProgress();
                waitForAd = !advShowing;
                showAdIfNeeded();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsActionTriggered) {
            // lastResumeTime moves only after a JS-triggered action, so the 10 s window counts
            // from the last such resume, not from every resume.
            lastResumeTime = System.currentTimeMillis();
        }
        jsActionTriggered = false;
        if (!waitForAd) {
            dismissProgress();
        }
    }

    /**
     * Skips when an ad is up; otherwise clears page tags and requests without a platform tag,
     * unlike the retries in onResult.
     */
    private void showAdIfNeeded() {
        if (advShowing) {
            Logger.i("MainActivity", "checkIfNeedShowAdvView last adv is showing...return", false);
            return;
        }
        AdvManager.getInstance().clearAdPageTags();
        AdvManager.getInstance().requestAdIdThenShowOpenScreenAdv(null, mainAdvLayout, true, adCallback);
    }

}
