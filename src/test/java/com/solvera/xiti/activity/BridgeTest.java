package com.solvera.xiti.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvera.xiti.Host;
import com.umeng.analytics.MobclickAgent;
import com.v.service.lib.base.process.ProcessServiceFactory;
import com.v.service.lib.base.utils.PrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.MobileServer;

/** The page bridge window.XitiBridge, called the way the page calls it, on the home page. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    private MobileServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Host.grantAll();
        // activities left alive by earlier tests in this JVM stay in the library's activity list
        for (Activity a : new ArrayList<>(ProcessServiceFactory.getProcessService().getActivityList())) {
            a.finish();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        Host.waitFor(() -> false, 300);
        main.jsActionTriggered = false;
    }

    @After
    public void tearDown() {
        // prefs outlive the test in this JVM: drop the login and album values these tests write
        for (String k : new String[]{"huizLoginToken", "huizLoginUid", "loginType", "wxLoginCode", "selectAlubmCallId"}) {
            PrefsManager.getInstance().putString(k, null);
        }
    }

    static BaseWebViewActivity.JsBridge bridge(BaseWebViewActivity a) {
        return (BaseWebViewActivity.JsBridge) shadowOf(a.webView).getJavascriptInterface("XitiBridge");
    }

    static String lastJs(BaseWebViewActivity a) {
        return shadowOf(a.webView).getLastLoadedUrl();
    }

    /** Waits for window.UI.onNativeResult(type, ...) and returns its value argument. */
    private JSONObject result(String type, String callId) {
        String prefix = "javascript:window.UI.onNativeResult('" + type + "','";
        String end = "','" + callId + "')";
        assertTrue(Host.waitFor(() -> lastJs(main).startsWith(prefix) && lastJs(main).endsWith(end), 10000));
        String js = lastJs(main);
        return JSON.parseObject(js.substring(prefix.length(), js.length() - end.length()).replace("\\\"", "\""));
    }

    @Test
    public void returnJsResultEscapesAndRunsOnTheUiThread() throws Exception {
        Thread worker = new Thread(() -> main.returnJsResult("19", "a'b\"c\\d\n50%", "id-1"));
        worker.start();
        worker.join();
        assertFalse(lastJs(main).contains("onNativeResult"));
        Host.waitFor(() -> false, 100);
        assertEquals("javascript:window.UI.onNativeResult('19','a\\'b\\\"c\\\\d\\u000a50\\u0025','id-1')", lastJs(main));
        main.returnJsResult("18", null, null);
        Host.waitFor(() -> false, 100);
        assertEquals("javascript:window.UI.onNativeResult('18',null,null)", lastJs(main));
    }

    @Test
    public void closeActivityAsksForTheRecommendationFirstThenCloses() {
        bridge(main).closeActivity();
        Host.waitFor(() -> false, 100);
        assertEquals("javascript:window.UI.recommend()", lastJs(main));
        assertFalse(main.isFinishing());
        bridge(main).closeActivity();
        Host.waitFor(() -> false, 100);
        assertTrue(main.isFinishing());
    }

    @Test
    public void openAlbumReturnsThePickedPictureAs17() throws Exception {
        bridge(main).openAlbum("album-1");
        Host.waitFor(() -> false, 100);
        assertEquals("album-1", PrefsManager.getInstance().getString("selectAlubmCallId", null));
        assertTrue(main.jsActionTriggered);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(100133, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        File picture = new File(main.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Host.waitFor(() -> false, 100);
        String js = lastJs(main);
        assertTrue(js, js.startsWith("javascript:window.UI.onNativeResult('17','iVBORw0K"));
        assertTrue(js, js.endsWith("','album-1')"));
    }

    @Test
    public void checkPermissionAndOpenPermissionSettings() {
        assertTrue(bridge(main).checkPermission(Manifest.permission.READ_PHONE_STATE));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        assertFalse(bridge(main).checkPermission(Manifest.permission.READ_PHONE_STATE));

        bridge(main).openPermissionSettings(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, "package:com.solvera.xiti");
        Host.waitFor(() -> false, 100);
        assertTrue(main.jsActionTriggered);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(100121, started.requestCode);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, started.intent.getAction());
        assertEquals("package:com.solvera.xiti", started.intent.getDataString());
        bridge(main).openPermissionSettings(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package:com.solvera.xiti");
        Host.waitFor(() -> false, 100);
        assertEquals(1001, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void fetchLoginStateReturns23() {
        bridge(main).fetchLoginState("ls-1");
        JSONObject r = result("23", "ls-1");
        assertEquals(0, r.getIntValue("code"));
        assertEquals(0, r.getJSONObject("data").getIntValue("code"));
        assertTrue(r.getJSONObject("data").containsKey("data"));

        server.failNext("/app/enclist", 500);
        bridge(main).fetchLoginState("ls-2");
        assertTrue(result("23", "ls-2").getIntValue("code") != 0);
    }

    @Test
    public void wxLoginForBindReturns21() throws Exception {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        PrefsManager.getInstance().putString("huizLoginToken", "phone-bind-1");
        bridge(main).wxLoginForBind("bind-1");
        Host.waitFor(() -> false, 100);
        assertTrue(main.jsActionTriggered);
        Activity wxEntry = Host.next();
        assertEquals("WXEntryActivity", wxEntry.getClass().getSimpleName());
        JSONObject r = result("21", "bind-1");
        assertEquals(0, r.getIntValue("code"));
        assertTrue(r.getJSONObject("data").getJSONObject("data").getString("token").startsWith("tk-"));
        List<Map<String, String>> posted = server.posted("/app/wxlogin");
        assertEquals("yes", posted.get(posted.size() - 1).get("bindflag"));
        assertEquals("phone-bind-1", posted.get(posted.size() - 1).get("token"));
    }

    @Test
    public void wxLoginForBindWithoutWeChatReturnsItsError() {
        bridge(main).wxLoginForBind("bind-2");
        assertEquals(-1, result("21", "bind-2").getIntValue("code"));
    }

    @Test
    public void pagesFromAnotherOriginGetNoBridge() {
        ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("c", "A&B"));
        android.webkit.WebViewClient client = shadowOf(main.webView).getWebViewClient();
        client.onPageStarted(main.webView, "https://other.example/page", null);  // the WebView followed a link away
        assertNull(bridge(main).getClipboardContent());
        assertFalse(bridge(main).checkPermission(Manifest.permission.READ_PHONE_STATE));
        client.onPageStarted(main.webView, server.baseUrl() + "/xitizx/index.html", null);
        assertEquals("A&B", bridge(main).getClipboardContent());
    }

    @Test
    public void pageLinksTitlesAndLoadFinish() {
        android.webkit.WebViewClient client = shadowOf(main.webView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(main.webView, "https://m.example/a"));
        assertTrue(client.shouldOverrideUrlLoading(main.webView, "weixin://dl/business"));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("weixin://dl/business", view.getDataString());
        assertTrue(main.jsActionTriggered);

        main.jsActionTriggered = false;
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MobclickAgent.lastError = null;
        assertTrue(client.shouldOverrideUrlLoading(main.webView, "sinaweibo://share"));
        assertFalse(main.jsActionTriggered);
        assertTrue(MobclickAgent.lastError, MobclickAgent.lastError.contains("sinaweibo://share not found"));

        shadowOf(main.webView).getWebChromeClient().onReceivedTitle(main.webView, "今日任务");
        Host.waitFor(() -> false, 100);
        assertTrue(Host.screen(main).contains("text: 今日任务"));
    }

    @Test
    public void aBridgeCallThatLeavesTheScreenSkipsTheResumeAd() {
        int before = server.posted("/app/openimg").size();
        bridge(main).openPopDetailActivity("p-1", "https://m.example/p", "1", null, null);
        assertTrue(main.jsActionTriggered);
        controller.pause().resume();
        Host.waitFor(() -> false, 1000);
        assertEquals(before, server.posted("/app/openimg").size());
        assertFalse(main.jsActionTriggered);
    }

    @Test
    public void returnPhoneTokenHandsTheTokenToLogin() throws Exception {
        PhoneLoginActivity phone = Host.launch(new Intent(RuntimeEnvironment.getApplication(), PhoneLoginActivity.class));
        bridge(phone).returnPhoneToken("phone-abc");
        Host.waitFor(() -> false, 100);
        assertTrue(phone.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());
        assertEquals("phone-abc", shadowOf(phone).getResultIntent().getStringExtra("phoneToken"));
        bridge(main).returnPhoneToken("phone-ignored");
        Host.waitFor(() -> false, 100);
        assertNull(shadowOf(main).getResultIntent());
    }
}
