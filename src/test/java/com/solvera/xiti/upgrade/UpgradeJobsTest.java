package com.solvera.xiti.upgrade;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solvera.xiti.Host;
import com.solvera.xiti.R;
import com.solvera.xiti.activity.BaseWebViewActivity;
import com.solvera.xiti.activity.MainActivity;
import com.solvera.xiti.activity.PopInfoDetailActivity;
import com.solvera.xiti.ad.ShareManager;
import com.solvera.xiti.request.PasswordLoginRequest;
import com.solvera.xiti.request.callback.LoginListener;
import com.solvera.xiti.request.response.UpgradeInfo;
import com.solvera.xiti.request.response.LoginResponse;
import com.v.service.lib.base.utils.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import server.MobileServer;

/** Issue 9: version check, upgrade download and install, UC/plugin download, page download, pop-up notice, permission guide, cache clean-up. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeJobsTest {

    private Application app;
    private MobileServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Host.server();
        Host.grantAll();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        version("9.0.0", 0);
        for (String k : new String[]{"huizLoginToken", "huizCancelCount_9.0.0", "huizCancelTime_9.0.0", "UPGRADE_TIP_INTERVAL",
                "UPGRADE_TIP_MAX_COUNT", "APP_DOWN_OPTION", "APP_DOWN_PACKAGE", "APP_MARKET_LIST", "appUCDownSite", "CLEAR_CACHE"}) {
            PrefsManager.getInstance().putString(k, null);
        }
        // 单例在同一 JVM 的测试间保留：清掉上个测试的强制升级信息
        Field force = ShareManager.class.getDeclaredField("forceUpgradeInfo");
        force.setAccessible(true);
        force.set(ShareManager.getInstance(), null);
        // FileProvider 按 authority 缓存根目录，而 Robolectric 每个测试换一个文件目录
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void newerVersionShowsUpgradeDialog() throws Exception {
        login();
        start();
        Dialog d = waitDialog(UpgradeDialog.class);
        assertTrue(texts(d).contains("发现新版本\n9.0.0"));
        assertTrue(texts(d).contains("1.修复已知问题"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.rl_upgrade_bottom_layout).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.rl_upgrade_bottom_layout1).getVisibility());
    }

    @Test
    public void cancelKeepsDialogAwayUntilIntervalThenForGoodPastMaxCount() throws Exception {
        login();
        start();
        waitDialog(UpgradeDialog.class).findViewById(R.id.tv_upgrade_bottom_left_cancel).performClick();
        assertEquals("1", PrefsManager.getInstance().getString("huizCancelCount_9.0.0", null));
        assertTrue(System.currentTimeMillis() - Long.parseLong(PrefsManager.getInstance().getString("huizCancelTime_9.0.0", "0")) < 60000);
        assertEquals(1, checkVersion());  // 一天内不再提示
        PrefsManager.getInstance().putString("UPGRADE_TIP_INTERVAL", "0");
        assertEquals(2, checkVersion());  // 间隔已过
        last(UpgradeDialog.class).findViewById(R.id.tv_upgrade_bottom_left_cancel).performClick();
        PrefsManager.getInstance().putString("UPGRADE_TIP_MAX_COUNT", "1");
        assertEquals(2, checkVersion());  // 取消次数超过上限，不再提示
    }

    @Test
    public void forcedUpgradeHasSingleButtonAndSameOrOlderVersionShowsNothing() throws Exception {
        login();
        version("1.0.0", 0);
        int asked = server.posted("/app/version").size();
        start();  // 主页启动 2 秒后自己检查一次：同版本
        assertTrue(Host.waitFor(() -> server.posted("/app/version").size() > asked, 10000));
        assertEquals(0, upgradeDialogs());
        version("0.9.9", 0);
        assertEquals(0, checkVersion());
        version("9.0.0", 1);
        assertEquals(1, checkVersion());
        Dialog d = last(UpgradeDialog.class);
        assertEquals(View.GONE, d.findViewById(R.id.rl_upgrade_bottom_layout).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.rl_upgrade_bottom_layout1).getVisibility());
    }

    @Test
    public void okDownloadsWithProgressThenInstallsThroughFileProvider() throws Exception {
        login();
        start();
        waitDialog(UpgradeDialog.class).findViewById(R.id.ll_upgrade_bottom_right_layout).performClick();
        Intent install = started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("content://com.solvera.xiti.fileprovider/external_files/upgrade/xiti.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        long size = new File(app.getExternalFilesDir(null), "upgrade/xiti.apk").length();
        assertTrue(size > 0);
        Dialog progress = last(UpgradeDownloadDialog.class);
        assertFalse(progress.isShowing());
        assertEquals("100%", text(progress, R.id.tv_upgrade_down_percent_text));
        assertEquals(size + ".00B/" + size + ".00B", text(progress, R.id.tv_upgrade_down_size_text));
    }

    @Test
    public void withoutInstallPermissionGuideLeadsToSettingsAndMainInstallsOnReturn() throws Exception {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        login();
        start();
        waitDialog(UpgradeDialog.class).findViewById(R.id.ll_upgrade_bottom_right_layout).performClick();
        Dialog guide = waitDialog(PermissionGuideDialog.class);
        assertTrue(texts(guide).contains("您需要为应用开启\"安装应用\"权限才能正常安装应用！"));
        guide.findViewById(R.id.ll_permission_bottom_right_layout).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        assertEquals("package:com.solvera.xiti", settings.intent.getDataString());
        assertEquals(100121, settings.requestCode);
        assertFalse(guide.isShowing());
        assertNull(find(i -> Intent.ACTION_VIEW.equals(i.getAction())));  // 未许可时不发安装
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertTrue(started(i -> Intent.ACTION_VIEW.equals(i.getAction())).getDataString().endsWith("/upgrade/xiti.apk"));
    }

    @Test
    public void failedDownloadShowsItsTip() throws Exception {
        login();
        start();
        server.failNext("/files/app.apk", 404);
        waitDialog(UpgradeDialog.class).findViewById(R.id.ll_upgrade_bottom_right_layout).performClick();
        assertTrue(Host.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(find(i -> Intent.ACTION_VIEW.equals(i.getAction())));
    }

    @Test
    public void ucAppDownloadsInDialogWithProgressThenInstalls() throws Exception {
        start();
        ShareManager.getInstance().downloadUcApp(false);  // 无地址时先取应用配置
        Dialog d = waitDialog(UcAppDownloadDialog.class);
        assertTrue(texts(d).contains("请下载安装UC浏览器"));
        d.findViewById(R.id.ll_upgrade_bottom_right_layout).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.rl_upgrade_down_progress_root_layout).getVisibility());
        Intent install = started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("content://com.solvera.xiti.fileprovider/external_files/share/app.apk", install.getDataString());
        assertEquals("100%", text(d, R.id.tv_upgrade_down_percent_text));
        assertFalse(d.isShowing());
    }

    @Test
    public void forcedUcDialogOffersNeitherASecondStartNorCancel() throws Exception {
        start();
        UpgradeInfo info = new UpgradeInfo();
        info.setForceUpgrade(1);
        UcAppDownloadDialog d = new UcAppDownloadDialog(main, info, null);
        d.show();
        d.findViewById(R.id.ll_upgrade_bottom_right_layout1).performClick();
        assertEquals(View.GONE, d.findViewById(R.id.rl_upgrade_bottom_layout1).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.rl_upgrade_down_progress_root_layout).getVisibility());
        d.updateProgress(0, 0, 0, true);  // 下载中断
        assertEquals(View.GONE, d.findViewById(R.id.rl_upgrade_bottom_layout).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.rl_upgrade_bottom_layout1).getVisibility());
    }

    @Test
    public void ucAppDownloadOpensMarketOrBrowser() throws Exception {
        PrefsManager.getInstance().putString("appUCDownSite", server.baseUrl() + "/files/app.apk");
        PrefsManager.getInstance().putString("APP_DOWN_OPTION", "2");
        PrefsManager.getInstance().putString("APP_DOWN_PACKAGE", "com.UCMobile");
        PrefsManager.getInstance().putString("APP_MARKET_LIST", "com.example.none,com.example.market");
        PackageInfo market = new PackageInfo();
        market.packageName = "com.example.market";
        shadowOf(app.getPackageManager()).installPackage(market);
        start();
        ShareManager.getInstance().downloadUcApp(false);
        waitDialog(UcAppDownloadDialog.class).findViewById(R.id.ll_upgrade_bottom_right_layout).performClick();
        Intent toMarket = started(i -> i.getDataString() != null && i.getDataString().startsWith("market:"));
        assertEquals("market://details?id=com.UCMobile", toMarket.getDataString());
        assertEquals("com.example.market", toMarket.getPackage());
        assertFalse(last(UcAppDownloadDialog.class).isShowing());
        PrefsManager.getInstance().putString("APP_DOWN_OPTION", "3");
        ShareManager.getInstance().downloadUcApp(false);
        Host.waitFor(() -> last(UcAppDownloadDialog.class).isShowing(), 5000);
        last(UcAppDownloadDialog.class).findViewById(R.id.ll_upgrade_bottom_right_layout).performClick();
        assertEquals(server.baseUrl() + "/files/app.apk", started(i -> Intent.ACTION_VIEW.equals(i.getAction())).getDataString());
        assertFalse(last(UcAppDownloadDialog.class).isShowing());
    }

    @Test
    public void pageDownloadThenInstallWithProgress() throws Exception {
        start();
        bridge().downloadThenInstall("c4", server.baseUrl() + "/files/app.apk", true);
        Intent install = started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("content://com.solvera.xiti.fileprovider/external_files/share/app.apk", install.getDataString());
        Dialog progress = last(UpgradeDownloadDialog.class);
        assertEquals("下载中...", text(progress, R.id.tv_upgrade_down_top_text));
        assertEquals("100%", text(progress, R.id.tv_upgrade_down_percent_text));
        assertFalse(progress.isShowing());
    }

    @Test
    public void pageDownloadWithoutProgressAndWithEmptyUrl() throws Exception {
        start();
        bridge().downloadThenInstall("c4", "", false);
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
        assertEquals("下载失败：下载地址为空", ShadowToast.getTextOfLatestToast());
        bridge().downloadThenInstall("c4", server.baseUrl() + "/files/app.apk", false);
        assertTrue(started(i -> Intent.ACTION_VIEW.equals(i.getAction())).getDataString().endsWith("/share/app.apk"));
        assertNull(last(UpgradeDownloadDialog.class));
    }

    @Test
    public void popInfoShowsServerImageOpensDetailAndCloses() throws Exception {
        start();
        bridge().fetchLogoInfo("c5");
        Dialog d = waitDialog(PopInfoDialog.class);
        assertTrue(Host.waitFor(() -> lastPageUrl().contains("onNativeResult('24','{\\\"code\\\":0}','c5')"), 5000));
        ImageView img = d.findViewById(R.id.iv_pop_info_content_img);
        assertTrue(Host.waitFor(() -> img.getDrawable() != null, 10000));
        img.performClick();
        Intent detail = started(i -> i.getComponent() != null && PopInfoDetailActivity.class.getName().equals(i.getComponent().getClassName()));
        assertEquals(server.baseUrl() + "/xitizx/index.html#/notice", detail.getStringExtra("hrefUrl"));
        assertFalse(d.isShowing());
        bridge().fetchLogoInfo("c6");
        Host.waitFor(() -> last(PopInfoDialog.class) != d, 5000);
        Dialog again = waitDialog(PopInfoDialog.class);
        again.findViewById(R.id.iv_pop_info_close_img).performClick();
        assertFalse(again.isShowing());
    }

    @Test
    public void permissionGuideSettingsOpensAppSettingsAndCancelOnlyCloses() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        start();
        Dialog guide = denyPhone();
        assertTrue(texts(guide).contains("设备信息"));
        guide.findViewById(R.id.ll_permission_bottom_right_layout).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.solvera.xiti", settings.intent.getDataString());
        assertEquals(1001, settings.requestCode);
        assertFalse(guide.isShowing());
        Dialog again = denyPhone();
        again.findViewById(R.id.tv_permission_bottom_left_cancel).performClick();
        assertFalse(again.isShowing());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void mainStartClearsUpTo100CacheFilesPerFolderUnlessSwitchedOff() throws Exception {
        File share = new File(app.getExternalFilesDir(null), "share");
        File income = new File(app.getExternalFilesDir(null), "shareIncome/sub");
        make(share, 130);
        make(income, 3);
        start();
        assertTrue(Host.waitFor(() -> share.list().length == 30 && income.list().length == 0, 10000));
        PrefsManager.getInstance().putString("CLEAR_CACHE", "1");
        ShareManager.getInstance().clearCacheFiles();
        Host.waitFor(() -> false, 300);
        assertEquals(30, share.list().length);
    }

    // ---- 帮助方法 ----

    private void login() {
        final boolean[] done = {false};
        new PasswordLoginRequest("phone-t9", new LoginListener() {
            public void onLogin(LoginResponse data) {
                done[0] = true;
            }

            public void onStatus(int code, String msg) {
            }
        }).send();
        assertTrue(Host.waitFor(() -> done[0], 10000));
    }

    private void start() throws Exception {
        main = Host.launch(new Intent(app, MainActivity.class));
    }

    private void version(String version, int force) throws Exception {
        JSONObject v = Host.server().data().getJSONObject("version");
        v.put("version", version);
        v.put("forceUpgrade", force);
    }

    /** The version check run again; returns how many upgrade dialogs have been shown by then. */
    private long checkVersion() {
        int asked = server.posted("/app/version").size();
        ShareManager.getInstance().checkVersionUpgrade();
        assertTrue(Host.waitFor(() -> server.posted("/app/version").size() > asked, 10000));
        return upgradeDialogs();
    }

    private static long upgradeDialogs() {
        Host.waitFor(() -> false, 500);
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpgradeDialog).count();
    }

    private Dialog denyPhone() {
        bridge().getPhoneNumber("c7");
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();  // 系统的权限请求
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()  // 用户拒绝
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.READ_PHONE_STATE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        Dialog d = last(PermissionGuideDialog.class);
        assertTrue(d.isShowing());
        return d;
    }

    private BaseWebViewActivity.JsBridge bridge() {
        return (BaseWebViewActivity.JsBridge) shadowOf(webView(main.getWindow().getDecorView())).getJavascriptInterface("XitiBridge");
    }

    private String lastPageUrl() {
        return shadowOf(webView(main.getWindow().getDecorView())).getLastLoadedUrl();
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    private static Dialog waitDialog(Class<? extends Dialog> type) {
        assertTrue(type.getSimpleName(), Host.waitFor(() -> last(type) != null && last(type).isShowing(), 10000));
        return last(type);
    }

    private static Dialog last(Class<? extends Dialog> type) {
        List<Dialog> l = ShadowDialog.getShownDialogs().stream().filter(type::isInstance).collect(Collectors.toList());
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    private Intent started(Predicate<Intent> match) {
        Intent[] found = {null};
        assertTrue(Host.waitFor(() -> (found[0] = find(match)) != null, 10000));
        return found[0];
    }

    /** Takes the started activities in order until one matches. */
    private Intent find(Predicate<Intent> match) {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (match.test(i)) {
                return i;
            }
        }
        return null;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String texts(Dialog d) {
        StringBuilder out = new StringBuilder();
        collect(d.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static void make(File dir, int count) throws Exception {
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            assertTrue(new File(dir, i + ".png").createNewFile());
        }
    }
}
