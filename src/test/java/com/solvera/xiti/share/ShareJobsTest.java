package com.solvera.xiti.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.solvera.xiti.Host;
import com.solvera.xiti.R;
import com.solvera.xiti.activity.BaseWebViewActivity.JsBridge;
import com.solvera.xiti.activity.MainActivity;
import com.solvera.xiti.ad.HeaderManager;
import com.solvera.xiti.ad.ShareManager;
import com.solvera.xiti.upgrade.PermissionGuideDialog;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.WechatSp;
import com.tencent.tauth.Tencent;
import com.v.service.lib.base.utils.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import server.MobileServer;

/** The share jobs, each run from the main page's bridge with WeChat installed and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    static final String WX = "[{appid:'wxBorrowed1',packagename:'com.tencent.mm',sortno:1,special:'1',version:'1.0'}]";
    static final String SPECIAL = "[{appid:'wxSpecial1',packagename:'com.example.special',sortno:1,special:'1',version:'1.0'}]";
    static MobileServer server;
    static MainActivity main;
    static final Map<String, Integer> marks = new HashMap<>();

    /** Installs the apps, serves these share-package rules, opens the main page and waits for its rules and config. */
    static JsBridge open(String borrowed, String special, String... apps) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = Host.server();
        Host.grantAll();
        for (String pkg : apps) {
            PackageInfo pi = new PackageInfo();
            pi.packageName = pkg;
            pi.versionName = "1.0";                     // ShareUtils reads it as the plugin's version
            shadowOf(app.getPackageManager()).installPackage(pi);
        }
        server.data().put("sharepackage", JSON.parseObject("{type:1,packagelist:" + borrowed + "}"));
        server.data().put("wxsharepackage", JSON.parseObject("{type:1,packagelist:" + special + "}"));
        JSONArray config = server.data().getJSONArray("appConfig");  // + the mini-program id config
        if (!config.toString().contains("XCX_GZH_ID")) {
            config.add(JSON.parseObject("{key:'XCX_GZH_ID',value:'gh_mini01'}"));
        }
        PrefsManager prefs = PrefsManager.getInstance();
        prefs.putString("huizLoginUid", "10001");   // a logged-in user (signing)
        prefs.putString("shareH5Sid", "sid-7");     // the page's share ids (nothing in the app writes them)
        prefs.putString("shareH5Aid", "aid-9");
        for (String k : new String[]{"portalSharePkgRuleCircle", "shortUrlApi", "SHARE_WXFRIEND_PLUGIN", "SHARE_MINIPG_PLUGIN", "appUCDownSite"}) {
            prefs.putString(k, null);
        }
        WXAPIFactory.lastReq = null;
        Tencent.lastShareAction = null;
        main = Host.launch(new Intent(app, MainActivity.class));
        assertTrue(Host.waitFor(() -> prefs.getString("portalSharePkgRuleCircle", null) != null
                && prefs.getString("shortUrlApi", null) != null, 20000));
        for (String path : new String[]{"/short", "/app/upsharepackage", "/app/cjinfo"}) {
            marks.put(path, server.posted(path).size());
        }
        return (JsBridge) shadowOf((WebView) main.findViewById(R.id.web_view)).getJavascriptInterface("XitiBridge");
    }

    static <T> T sent(Class<T> type) {
        assertTrue(Host.waitFor(() -> WXAPIFactory.lastReq != null, 10000));
        return type.cast(WXAPIFactory.lastReq);
    }

    static boolean toasted(String text) {
        return Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** The started intent (or the one inside a chooser) for this component. */
    static Intent started(String component) {
        Intent[] found = new Intent[1];
        assertTrue(component, Host.waitFor(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                Intent target = i.hasExtra(Intent.EXTRA_INTENT) ? (Intent) i.getParcelableExtra(Intent.EXTRA_INTENT) : i;
                found[0] = target.getComponent() != null && component.equals(target.getComponent().flattenToString()) ? target : found[0];
            }
            return found[0] != null;
        }, 10000));
        return found[0];
    }

    /** The last post to this path since the page was opened. */
    static Map<String, String> lastPosted(String path) {
        assertTrue(Host.waitFor(() -> server.posted(path).size() > marks.get(path), 5000));
        return server.posted(path).get(server.posted(path).size() - 1);
    }

    /** The page result for this call id. */
    static String jsResult(String callId) {
        WebView web = main.findViewById(R.id.web_view);
        Host.waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("'" + callId + "')"), 5000);
        return shadowOf(web).getLastLoadedUrl();
    }

    static int color(Bitmap bmp, int x, int y) {
        return bmp.getPixel(x, y) & 0xffffff;
    }

    @Test
    public void linkToWxFriendUsesSpecialAppidShortUrlAndThumb() throws Exception {
        JsBridge bridge = open(WX, SPECIAL, "com.tencent.mm");
        bridge.shareAfterImeiCheck(1, "http://news.example/a?id=1", server.baseUrl() + "/files/share.png", "标题", "摘要", null);

        SendMessageToWX.Req req = sent(SendMessageToWX.Req.class);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("wxSpecial1|com.example.special", WechatSp.wxAppId + "|" + WechatSp.wxAppPkg);
        assertEquals("标题", req.message.title);
        assertEquals("http://news.example/a?id=1", lastPosted("/short").get("url_long"));
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.startsWith(server.baseUrl() + "/s/"));
        Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        assertEquals(0xcc3333, color(thumb, thumb.getWidth() / 2, thumb.getHeight() / 2)); // the downloaded share.png
        Map<String, String> r = lastPosted("/app/upsharepackage");
        assertEquals("com.example.special|wxSpecial1|sid-7|1", r.get("pkg") + "|" + r.get("businessId") + "|" + r.get("channel") + "|" + r.get("from"));
    }

    @Test
    public void linkToQzoneAndImageToQqAnsweredThroughQqListener() throws Exception {
        JsBridge bridge = open(WX, SPECIAL, "com.tencent.mm");
        bridge.shareAfterImeiCheck(4, "http://news.example/q", server.baseUrl() + "/files/share.png", "标题", "摘要", null);
        assertTrue(Host.waitFor(() -> Tencent.lastShareAction != null, 5000));
        assertEquals("shareToQzone", Tencent.lastShareAction);
        assertEquals("http://news.example/q", Tencent.lastShareParams.getString("targetUrl"));
        assertEquals(server.baseUrl() + "/files/share.png", Tencent.lastShareParams.getStringArrayList("imageUrl").get(0));

        Tencent.lastShareAction = null;
        bridge.shareAfterImeiCheck(3, null, null, null, null, server.baseUrl() + "/files/pop.png");
        assertTrue(Host.waitFor(() -> Tencent.lastShareAction != null, 5000));
        assertEquals("shareToQQ", Tencent.lastShareAction);
        assertEquals(5, Tencent.lastShareParams.getInt("req_type"));
        String image = Tencent.lastShareParams.getString("imageLocalUrl");
        assertEquals(80, BitmapFactory.decodeFile(image).getWidth());
        assertTrue(image, image.contains("/share/"));
        // QQ's answer reaches the listener, which closes the progress at once (its own timer is 30 s)
        assertTrue(Host.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()), 500));
    }

    @Test
    public void imageByTypeIsDownloadedThenSentToWeChatOrQq() throws Exception {
        JsBridge bridge = open(WX, SPECIAL, "com.tencent.mm", "com.tencent.mobileqq");
        bridge.shareImageByType(1, server.baseUrl() + "/files/pop.png");
        Intent intent = started("com.tencent.mm/com.tencent.mm.ui.tools.ShareImgUI");
        assertEquals(Intent.ACTION_SEND + " image/*", intent.getAction() + " " + intent.getType());
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.toString(), uri.toString().startsWith("content://com.solvera.xiti.fileprovider/") && uri.getPath().endsWith("/share/pop.png"));
        assertEquals(80, BitmapFactory.decodeFile(ShareManager.getInstance().getExternalFilesPath() + "/share/pop.png").getWidth());

        bridge.shareImageByType(3, server.baseUrl() + "/files/share.png");
        intent = started("com.tencent.mobileqq/com.tencent.mobileqq.activity.JumpActivity");
        assertEquals("image/*", intent.getType());
        assertTrue(((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/share/share.png"));
    }

    @Test
    public void incomePosterMergesImagesAndTextThenShares() throws Exception {
        JsBridge bridge = open(WX, SPECIAL, "com.tencent.mm");
        String base = server.baseUrl() + "/files/";
        bridge.shareStartIncome(1, "[{baseImgUrl:'" + base + "share.png',baseImgWidth:'300',baseImgHeight:'400',type:'0',"
                + "imgUrl:'" + base + "pop.png',imgWidth:'80',imgHeight:'100',distancex:'10',distancey:'20'},"
                + "{baseImgUrl:'" + base + "share.png',baseImgWidth:'300',baseImgHeight:'400',type:'1',text:'收益100元',"
                + "textSize:'40',textColor:'#ffffff',distancex:'20',distancey:'300'}]");
        SendMessageToWX.Req req = sent(SendMessageToWX.Req.class);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        String poster = ((WXImageObject) req.message.mediaObject).imagePath;
        assertTrue(poster, poster.contains("/shareIncome/"));
        Bitmap merged = BitmapFactory.decodeFile(poster);
        assertEquals("300x400", merged.getWidth() + "x" + merged.getHeight());
        // the base picture scaled up (JPEG); Robolectric's legacy canvas doesn't draw the layers into pixels
        int px = color(merged, 200, 200);
        assertTrue(Integer.toHexString(px), Math.abs((px >> 16) - 0xcc) < 16 && Math.abs(((px >> 8) & 0xff) - 0x33) < 16);
    }

    @Test
    public void miniProgramShareAndOpen() throws Exception {
        JsBridge bridge = open(WX, SPECIAL, "com.tencent.mm");
        bridge.shareAfterImeiCheck(8, "http://news.example/m", server.baseUrl() + "/files/share.png", "小程序", "描述", null);
        SendMessageToWX.Req req = sent(SendMessageToWX.Req.class);
        WXMiniProgramObject mini = (WXMiniProgramObject) req.message.mediaObject;
        assertEquals("gh_mini01", mini.userName);
        assertEquals("pages/details/details?sid=sid-7&aid=aid-9", mini.path);
        assertEquals("小程序", req.message.title);
        assertNotNull(req.message.thumbData);
        assertEquals("gh_mini01", lastPosted("/app/upsharepackage").get("businessId"));

        assertTrue(bridge.openWxMiniProgram("gh_open01", "pages%2Findex%3Fid%3D5", 2));
        WXLaunchMiniProgram.Req open = (WXLaunchMiniProgram.Req) WXAPIFactory.lastReq;
        assertEquals("gh_open01|pages/index?id=5|2", open.userName + "|" + open.path + "|" + open.miniprogramType);
    }

    @Test
    public void sharePluginUpgradeCheckShowsDownloadDialog() throws Exception {
        JsBridge bridge = open(WX, SPECIAL, "com.tencent.mm");
        assertEquals("com.youguo.wz.shareplugin", ShareManager.getInstance().getSharePluginPackage(null));
        bridge.checkSharePluginUpgrade("c22", "com.example.shareplugin");
        String result = jsResult("c22");
        assertTrue(result, result.startsWith("javascript:window.UI.onNativeResult('22','{\\\"code\\\":0"));
        assertEquals("com.example.shareplugin", lastPosted("/app/cjinfo").get("packagename"));
        assertTrue(Host.screen(main), Host.screen(main).contains("分享助手有新版本"));

        server.data().getJSONObject("cjinfo").put("cjurl", "");   // no newer plugin offered
        bridge.checkSharePluginUpgrade("c23", "com.example.shareplugin");
        result = jsResult("c23");
        server.data().getJSONObject("cjinfo").put("cjurl", server.baseUrl() + "/files/app.apk");
        assertTrue(result, result.contains("\\\"code\\\":404"));
    }

    @Test
    public void phonePermissionAskedThenRefusedShowsGuide() throws Exception {
        JsBridge bridge = open(WX, SPECIAL, "com.tencent.mm");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Field cached = HeaderManager.class.getDeclaredField("headerValues"); // a device id another test gave stays cached
        cached.setAccessible(true);
        ((Map<?, ?>) cached.get(HeaderManager.getInstance())).remove("WZ-IMEI");
        bridge.shareAfterImeiCheck(1, "http://news.example/p", null, "t", "d", null);
        Host.waitFor(() -> false, 300);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
        main.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(toasted("您需要开启 设备信息 权限才能正常分享获取收益！"));
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof PermissionGuideDialog && guide.isShowing());
        assertNull(WXAPIFactory.lastReq);
    }
}
