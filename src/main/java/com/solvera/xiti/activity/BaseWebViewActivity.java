package com.solvera.xiti.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solvera.xiti.R;
import com.solvera.xiti.ad.AdvManager;
import com.solvera.xiti.ad.ShareManager;
import com.solvera.xiti.ad.calendar.ReminderListener;
import com.solvera.xiti.request.BaseRequest;
import com.solvera.xiti.request.callback.ActionListener;
import com.solvera.xiti.request.callback.KeyValueListener;
import com.solvera.xiti.request.callback.LoginListener;
import com.solvera.xiti.request.callback.ValueCallback;
import com.solvera.xiti.request.response.LoginResponse;
import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.utils.PrefsManager;
import com.v.service.lib.base.utils.StringUtil;

import java.util.Arrays;

/**
 * H5页面的基类：标题栏、上传栏、广告容器、WebView 以及页面调用原生的桥（window.XitiBridge），
 * 原生结果通过 window.UI.onNativeResult(type, value, callId) 回传给页面
 */
public abstract class BaseWebViewActivity extends LMBaseActivity {

    protected String pageUrl = null;
    protected WebView webView = null;
    protected LinearLayout mainAdvLayout = null;
    //js调用离开了当前页面（分享、相册、打开页面等），返回时不展示插屏
    protected boolean jsActionTriggered = false;
    protected int closeAttempts = 0;
    protected boolean keepTitleBar = true;
    //是否用网页标题更新标题栏
    protected boolean titleAutoUpdate = true;
    protected View uploadArticleOkView = null;
    protected View uploadArticleLayout = null;
    protected TextView topRightText = null;
    public boolean upgradeDialogShown = false;
    private View titleBar = null;
    private TextView titleText = null;
    private final JsBridge jsBridge = new JsBridge();
    //WebView 当前打开的页面（onPageStarted 时更新）
    private volatile String startedPageUrl = null;

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_web_view_layout);
        webView = (WebView) findViewById(R.id.web_view);
        titleBar = findViewById(R.id.rl_title_bar);
        titleText = (TextView) findViewById(R.id.tv_title);
        topRightText = (TextView) findViewById(R.id.tv_top_right_text);
        uploadArticleLayout = findViewById(R.id.rl_upload_bar);
        uploadArticleOkView = findViewById(R.id.iv_upload_article_ok);
        mainAdvLayout = (LinearLayout) findViewById(R.id.fl_adv_container);
        topRightText.setVisibility(View.GONE);
        uploadArticleLayout.setVisibility(View.GONE);
        mainAdvLayout.setVisibility(View.GONE);
        setTopBarVisible(keepTitleBar);
        findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    closeActivity();
                }
            }
        });
        initWebView();
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreateTaskLoadData() {
    }

    @Override
    protected void onCreateTaskAddView() {
    }

    /**
     * 初始化WebView，可重复调用（域名切换后重新初始化）
     */
    protected void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (StringUtil.isNull(url) || url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                //weixin:// sinaweibo:// 等第三方协议交给系统打开
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    jsActionTriggered = true;
                } catch (ActivityNotFoundException e) {
                    ShareManager.getInstance().reportSinaWeiboError(url + " not found:" + e.getMessage());
                } catch (Exception e) {
                    ShareManager.getInstance().reportSinaWeiboOverrideError(url + " error:" + e.getMessage());
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                startedPageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onWebPageLoadFinished(url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (titleAutoUpdate) {
                    setTitleText(title);
                }
            }
        });
        webView.addJavascriptInterface(jsBridge, "XitiBridge");
        syncCookies(pageUrl);
    }

    /**
     * 把登录信息写入页面域名的cookie
     */
    protected void syncCookies(String url) {
        if (!isAppOrigin(url)) {//登录信息只给本应用域名下的页面
            return;
        }
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, "token=" + PrefsManager.getInstance().getString("huizLoginToken", ""));
            cookieManager.setCookie(url, "uid=" + PrefsManager.getInstance().getString("huizLoginUid", ""));
            cookieManager.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 与 BaseRequest.baseUrl 同源（协议、域名、端口）的地址才是本应用的页面
     */
    private static boolean isAppOrigin(String url) {
        if (StringUtil.isNull(url)) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri app = Uri.parse(BaseRequest.baseUrl);
        return page.getHost() != null && page.getHost().equalsIgnoreCase(app.getHost())
                && page.getScheme() != null && page.getScheme().equalsIgnoreCase(app.getScheme())
                && page.getPort() == app.getPort();
    }

    /**
     * 桥只对本应用的页面开放：WebView 跟随链接或跳转打开的其他来源页面不能调用原生功能
     */
    private boolean isAppPage() {
        return isAppOrigin(startedPageUrl != null ? startedPageUrl : pageUrl);
    }

    protected void setTitleText(final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleText.setText(title);
            }
        });
    }

    protected void setTopBarVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 通知页面展示推荐（首页第一次关闭时）
     */
    protected void notifyJsRecommend() {
        runJs("javascript:window.UI.recommend()");
    }

    protected void onWebPageLoadFinished(String url) {
        Logger.i("BaseWebViewActivity", "onWebPageLoadFinished url:" + url, false);
    }

    protected abstract void closeActivity();

    /**
     * 结果回传给页面：window.UI.onNativeResult(type, value, callId)
     */
    public void returnJsResult(String type, String value, String callId) {
        Logger.i("BaseWebViewActivity", "returnJsResult type:" + type + " ,callId:" + callId, false);
        runJs("javascript:window.UI.onNativeResult(" + jsString(type) + "," + jsString(value) + "," + jsString(callId) + ")");
    }

    private void runJs(final String js) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl(js);
                }
            }
        });
    }

    //转成js字符串字面量（%也转义，避免javascript:链接被url解码）
    private static String jsString(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("'");
        for (char c : s.toCharArray()) {
            if (c == '\\' || c == '\'' || c == '"') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '%' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('\'').toString();
    }

    private static String jsonResult(int code, String msg, Object data) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        json.put("data", data);
        return json.toJSONString();
    }

    private ValueCallback valueResult(final String type, final String callId) {
        return new ValueCallback() {
            @Override
            public void onData(Object data) {
                returnJsResult(type, jsonResult(0, null, data), callId);
            }

            @Override
            public void onCode(int code, String msg) {
                returnJsResult(type, jsonResult(code, msg, null), callId);
            }
        };
    }

    private final ReminderListener reminderListener = new ReminderListener() {
        @Override
        public void onReminderAdded(String id, boolean success) {
            returnJsResult("19", success ? "1" : "0", id);
        }

        @Override
        public void onReminderRemoved(String id, boolean success) {
            returnJsResult("20", success ? "1" : "0", id);
        }
    };

    /**
     * 页面调用原生的桥（只对本应用的页面开放），每个方法只调用同名方法并把结果交回页面
     */
    public class JsBridge {

        @JavascriptInterface
        public void closeActivity() {
            if (!isAppPage()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseWebViewActivity.this.closeActivity();
                }
            });
        }

        @JavascriptInterface
        public void returnPhoneToken(final String phoneToken) {
            if (!isAppPage()) {
                return;
            }
            if (BaseWebViewActivity.this instanceof PhoneLoginActivity) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((PhoneLoginActivity) BaseWebViewActivity.this).returnPhoneToken(phoneToken);
                    }
                });
            }
        }

        @JavascriptInterface
        public void openPopDetailActivity(final String callId, final String hrefUrl, final String titleBack, final String uploadBtn, final String topTitle) {
            if (!isAppPage()) {
                return;
            }
            jsActionTriggered = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareManager.getInstance().openPopDetailActivity(callId, hrefUrl, titleBack, uploadBtn, topTitle);
                }
            });
        }

        @JavascriptInterface
        public void openAlbum(String callId) {
            if (!isAppPage()) {
                return;
            }
            PrefsManager.getInstance().putString("selectAlubmCallId", callId);
            jsActionTriggered = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareManager.getInstance().openAlbum();
                }
            });
        }

        @JavascriptInterface
        public void getPhoneNumber(final String callId) {
            if (!isAppPage()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareManager.getInstance().getPhoneNumber(callId, new KeyValueListener() {
                        @Override
                        public void onEvent(String key, String value) {
                            returnJsResult("18", value, key);
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void addCalendarEvent(final String callId, final String eventJson) {
            if (!isAppPage()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareManager.getInstance().addCalendarEvent(callId, eventJson, reminderListener);
                }
            });
        }

        @JavascriptInterface
        public void delCalendarEventWithTitle(final String callId, final String title, final String desc) {
            if (!isAppPage()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareManager.getInstance().delCalendarEventWithTitle(callId, title, desc, reminderListener);
                }
            });
        }

        @JavascriptInterface
        public void downloadThenInstall(final String callId, final String url, final boolean showProgress) {
            if (!isAppPage()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareManager.getInstance().downloadThenInstall(callId, url, showProgress);
                }
            });
        }

        @JavascriptInterface
        public String checkAppExistForH5(String packages) {
            if (!isAppPage()) {
                return null;
            }
            return ShareManager.getInstance().checkAppExistForH5(packages);
        }

        @JavascriptInterface
        public boolean checkPermission(String permission) {
            if (!isAppPage()) {
                return false;
            }
            return ShareManager.getInstance().checkPermission(permission);
        }

        @JavascriptInterface
        public void openPermissionSettings(final String action, final String packageUri) {
            if (!isAppPage()) {
                return;
            }
            jsActionTriggered = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareManager.getInstance().openPermissionSettings(action, packageUri);
                }
            });
        }

        @JavascriptInterface
        public String getClipboardContent() {
            if (!isAppPage()) {
                return null;
            }
            return ShareManager.getInstance().getClipboardContent();
        }

        @JavascriptInterface
        public boolean openWxMiniProgram(String userName, String path, int miniprogramType) {
            if (!isAppPage()) {
                return false;
            }
            jsActionTriggered = true;
            return ShareManager.getInstance().openWxMiniProgram(userName, path, miniprogramType);
        }

        @JavascriptInterface
        public boolean startApp(int startType, String packageName, String activityName, String url) {
            if (!isAppPage()) {
                return false;
            }
            jsActionTriggered = true;
            return ShareManager.getInstance().startApp(startType, packageName, activityName, url);
        }

        @JavascriptInterface
        public void shareAfterImeiCheck(final int shareType, final String linkUrl, final String thumbUrl, final String shareTitle, final String shareDesc, final String shareImgUrl) {
            if (!isAppPage()) {
                return;
            }
            jsActionTriggered = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareManager.getInstance().shareAfterImeiCheck(shareType, linkUrl, thumbUrl, shareTitle, shareDesc, shareImgUrl);
                }
            });
        }

        @JavascriptInterface
        public void shareImageByType(final int shareType, final String imgUrl) {
            if (!isAppPage()) {
                return;
            }
            jsActionTriggered = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareManager.getInstance().shareImageByType(shareType, imgUrl);
                }
            });
        }

        @JavascriptInterface
        public void shareStartIncome(final int shareType, final String jsonContent) {
            if (!isAppPage()) {
                return;
            }
            jsActionTriggered = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareManager.getInstance().shareStartIncome(shareType, jsonContent);
                }
            });
        }

        @JavascriptInterface
        public void preDownloadThumb(final String imgUrl) {
            if (!isAppPage()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareManager.getInstance().preDownloadThumb(imgUrl);
                }
            });
        }

        @JavascriptInterface
        public void wxLoginForBind(final String callId) {
            if (!isAppPage()) {
                return;
            }
            jsActionTriggered = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareManager.getInstance().wxLoginForBind(new LoginListener() {
                        @Override
                        public void onLogin(LoginResponse data) {
                            returnJsResult("21", jsonResult(0, null, data), callId);
                        }

                        @Override
                        public void onStatus(int code, String msg) {
                            returnJsResult("21", jsonResult(code, msg, null), callId);
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void checkSharePluginUpgrade(final String callId, final String pluginKey) {
            if (!isAppPage()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareManager.getInstance().checkSharePluginUpgrade(pluginKey, valueResult("22", callId));
                }
            });
        }

        @JavascriptInterface
        public void fetchLoginState(final String callId) {
            if (!isAppPage()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareManager.getInstance().fetchLoginState(valueResult("23", callId));
                }
            });
        }

        @JavascriptInterface
        public void fetchLogoInfo(final String callId) {
            if (!isAppPage()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareManager.getInstance().fetchLogoInfo(valueResult("24", callId));
                }
            });
        }

        @JavascriptInterface
        public void refreshAdvInfoThenShowRewardVideoAdv(final String callId, final int contentId, final String appId, final String advTag, final String advId, final String locationId) {
            if (!isAppPage()) {
                return;
            }
            jsActionTriggered = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdvManager.getInstance().refreshAdvInfoThenShowRewardVideoAdv(contentId, appId, advTag, advId, locationId, new ActionListener() {
                        @Override
                        public void onStart() {
                            rewardResult(callId, "onStart");
                        }

                        @Override
                        public void onStop() {
                            rewardResult(callId, "onStop");
                        }

                        @Override
                        public void onResult(String resultType, String resultCode, String resultMsg) {
                            AdvManager.getInstance().handleAdError(resultType, resultCode, resultMsg, "2");
                            rewardResult(callId, "onResult", resultType, resultCode, resultMsg);
                        }

                        @Override
                        public void onToggle(boolean visible) {
                            rewardResult(callId, "onToggle", visible);
                        }

                        @Override
                        public void onShow() {
                            rewardResult(callId, "onShow");
                        }

                        @Override
                        public void onError() {
                            rewardResult(callId, "onError");
                        }
                    });
                }
            });
        }

        //激励视频的回调：{"event":回调名,"args":[参数...]}
        private void rewardResult(String callId, String event, Object... args) {
            JSONObject json = new JSONObject();
            json.put("event", event);
            json.put("args", Arrays.asList(args));
            returnJsResult("25", json.toJSONString(), callId);
        }
    }
}
