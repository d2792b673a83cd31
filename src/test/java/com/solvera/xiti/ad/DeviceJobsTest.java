package com.solvera.xiti.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvera.xiti.Host;
import com.solvera.xiti.R;
import com.solvera.xiti.activity.BaseWebViewActivity;
import com.solvera.xiti.activity.MainActivity;
import com.solvera.xiti.device.DeviceIdProvider;
import com.solvera.xiti.upgrade.PermissionGuideDialog;
import com.v.service.lib.base.utils.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import server.MobileServer;

/** The main page's device jobs: what the page reads through the bridge, the emulator check, the launcher icon. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MobileServer server;
    private int checksBefore;
    private MainActivity main;
    private BaseWebViewActivity.JsBridge bridge;

    static MainActivity mainPage() throws Exception {
        Host.server();
        Host.grantAll();
        PrefsManager.getInstance().putString("huizLoginUid", "10001"); // signed requests need a login
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    static BaseWebViewActivity.JsBridge bridge(MainActivity main) {
        return (BaseWebViewActivity.JsBridge) shadowOf((WebView) main.findViewById(R.id.web_view)).getJavascriptInterface("XitiBridge");
    }

    /** The value the page got last as a result of this type for this call ("null" for none). */
    static String pageGot(MainActivity main, String type, String callId) {
        WebView web = main.findViewById(R.id.web_view);
        String head = "javascript:window.UI.onNativeResult('" + type + "',", tail = ",'" + callId + "')";
        assertTrue(type + " " + callId, Host.waitFor(() -> {
            String url = shadowOf(web).getLastLoadedUrl();
            return url != null && url.startsWith(head) && url.endsWith(tail);
        }, 5000));
        String url = shadowOf(web).getLastLoadedUrl();
        return url.substring(head.length(), url.length() - tail.length()).replaceAll("^'|'$", "");
    }

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        checksBefore = server.posted("/app/checkresult").size();
        main = mainPage();
        bridge = bridge(main);
    }

    @Test
    public void pageReadsWhatTheDeviceHolds() throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13800138000");
        bridge.getPhoneNumber("p1");
        assertEquals("13800138000", pageGot(main, "18", "p1"));

        BufferedImage picture = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        picture.setRGB(5, 5, 0xcc3333);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        bridge.openAlbum("a1");
        Host.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null, 2000);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        BufferedImage got = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(pageGot(main, "17", "a1"))));
        assertEquals(40 + "x" + 30, got.getWidth() + "x" + got.getHeight());
        assertEquals(0xcc3333, got.getRGB(5, 5) & 0xffffff);

        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.versionName = "8.0.50";
        shadowOf(app.getPackageManager()).installPackage(wx);
        assertEquals("[{\"pkg\":\"com.tencent.mm\",\"version\":\"8.0.50\"}]", bridge.checkAppExistForH5("com.tencent.mm,com.not.there"));

        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("c", "XT8866"));
        assertEquals("XT8866", bridge.getClipboardContent());

        assertTrue(bridge.startApp(1, "com.tencent.mm", "com.tencent.mm.ui.LauncherUI", "from=xiti&id=7"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"), started.getComponent());
        assertEquals("xiti", started.getStringExtra("from"));
        assertEquals("7", started.getStringExtra("id"));
    }

    @Test
    public void refusedPhonePermissionAnswersNothingAndShowsTheGuide() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        bridge.getPhoneNumber("p2");
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("null", pageGot(main, "18", "p2"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionGuideDialog);
    }

    @Test
    public void startAppByUrlAndNotInstalled() {
        assertFalse(bridge.startApp(0, "com.not.there", null, null));
        assertTrue(bridge.startApp(3, null, null, "weixin://dl/scan"));
        assertEquals(Uri.parse("weixin://dl/scan"), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void mainPageUploadsTheEmulatorChecksWithTheVerdictAndTheDeviceId() {
        assertTrue(Host.waitFor(() -> server.posted("/app/checkresult").size() > checksBefore, 10000));
        Map<String, String> posted = server.posted("/app/checkresult").get(checksBefore);
        assertEquals(DeviceIdProvider.getInstance().getDeviceId(), posted.get("deviceInfo"));
        Map<String, String> results = new TreeMap<>(); // code -> result/priority/value
        for (JSONObject item : JSON.parseArray(posted.get("checkResults"), JSONObject.class)) {
            results.put(item.getString("code"), item.getString("result") + "/" + item.getIntValue("checkPriority") + "/" + item.getString("val"));
        }
        assertEquals(13, results.size()); // 1001..1013 and the verdict 1000, but the CPU check: the host can't run /system/bin/cat
        assertEquals("0/1/robolectric", results.get("1002"));
        assertEquals("1/2/No LightSensor", results.get("1010"));
        assertEquals("0/0/0", results.get("1000")); // no priority-1 hit: not an emulator
    }

    @Test
    public void appConfigIconTypeSwitchesTheLauncherEntry() {
        JSONObject icon = server.data().getJSONArray("appConfig").getJSONObject(0); // APP_ICON
        icon.put("value", "2");
        try {
            ShareManager.getInstance().fetchDomainConfig(null);
            // Welcome, SecondLogo, OneRMBLogo: 1 enabled, 2 disabled
            assertTrue(Host.waitFor(() -> "212".equals(launcherStates()), 5000));
        } finally {
            icon.put("value", "1");
        }
    }

    private String launcherStates() {
        String states = "";
        for (String name : new String[]{"WelcomeActivity", "SecondLogoActivity", "OneRMBLogoActivity"}) {
            states += app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, "com.solvera.xiti.activity." + name));
        }
        return states;
    }
}
