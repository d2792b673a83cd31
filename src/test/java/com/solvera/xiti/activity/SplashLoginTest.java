package com.solvera.xiti.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.solvera.xiti.Host;
import com.solvera.xiti.R;
import com.solvera.xiti.ad.ShareManager;
import com.v.service.lib.base.utils.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import server.MobileServer;

/** Splash, guide, login and agreement screens, run as a user runs them against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashLoginTest {

    private Application app;
    private MobileServer server;
    private final PrefsManager prefs = PrefsManager.getInstance();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs.removeAll();
        server = Host.server();
        ShareManager.getInstance().setEncryptUrlsLoaded(false);
    }

    private Intent started() {
        return Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 20000)
                ? shadowOf(app).getNextStartedActivity() : null;
    }

    private Map<String, String> last(String path) {
        List<Map<String, String>> posted = server.posted(path);
        return posted.get(posted.size() - 1);
    }

    private String nextName() {
        Intent intent = started();
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    @Test
    public void refusedPermissionsShowGuideDialogAndAreAskedAgainAfterSettings() throws Exception {
        int enclists = server.posted("/app/enclist").size();
        WelcomeActivity welcome = Host.launch(new Intent(app, WelcomeActivity.class));
        ShadowActivity.PermissionsRequest first = shadowOf(welcome).getLastRequestedPermission();
        String[] asked = first.requestedPermissions;
        welcome.onRequestPermissionsResult(100, asked, new int[]{-1, -1, -1});
        assertTrue(Host.screen(welcome), Host.screen(welcome).contains("权限才能正常使用"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_permission_bottom_right_layout).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(welcome).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertNotSame(first, shadowOf(welcome).getLastRequestedPermission());
        Host.grantAll();
        welcome.onRequestPermissionsResult(100, asked, new int[]{0, 0, 0});
        assertTrue(Host.waitFor(() -> server.posted("/app/enclist").size() > enclists, 10000));
    }

    @Test
    public void laterStartShowsWelcomeImageOnceThenAdThenLogsIn() throws Exception {
        Host.grantAll();
        prefs.putString("firstTimeUse", "1");
        prefs.putString("hadShowGuide", "1");
        prefs.putString("loginType", "phone");
        prefs.putString("huizLoginToken", "phone-13800000001");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xiti://open?params=p1&type=1"), app, WelcomeActivity.class);
        WelcomeActivity welcome = Host.launch(link);
        assertTrue(Host.waitFor(() -> Host.screen(welcome).contains("s 跳过"), 10000));
        assertEquals(".activity.MainActivity", nextName());
        assertEquals("p1", prefs.getString("welcomeSchemeParams", null));
        assertEquals("1", prefs.getString("welcomeSchemeType", null));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.ll_welcome_adv_layout).getVisibility());
        assertEquals("phone-13800000001", last("/app/phonelogin").get("token"));
        // the same image is not shown again; a stored WeChat session logs in too
        prefs.putString("loginType", "wx");
        prefs.putString("wxLoginCode", "wxcode-splash");
        WelcomeActivity again = Host.launch(new Intent(app, WelcomeActivity.class));
        assertEquals(".activity.MainActivity", nextName());
        assertEquals(View.GONE, again.findViewById(R.id.tv_start_skip_count_down).getVisibility());
        assertEquals("wxcode-splash", last("/app/wxlogin").get("code"));
        // without a stored session the splash ends on login
        ShareManager.getInstance().clearLoginInfo();
        Host.launch(new Intent(app, WelcomeActivity.class));
        assertEquals(".activity.LoginActivity", nextName());
    }

    @Test
    public void guidePagesFollowTheSwipeAndLastPageOpensLogin() throws Exception {
        GuideActivity guide = Host.launch(new Intent(app, GuideActivity.class));
        ViewPager pager = guide.findViewById(R.id.guide_vp);
        ViewGroup dots = guide.findViewById(R.id.guide_ll_point);
        View start = guide.findViewById(R.id.guide_ib_start);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(1);
        assertEquals(R.drawable.light_dot, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.gray_dot, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.GONE, dots.getVisibility());
        start.performClick();
        assertEquals("1", prefs.getString("hadShowGuide", null));
        assertEquals(".activity.LoginActivity", nextName());
    }

    @Test
    public void agreementTickBlocksLoginAndItsLinkOpensTheAgreement() throws Exception {
        LoginActivity login = Host.launch(new Intent(app, LoginActivity.class));
        login.findViewById(R.id.rl_agree_btn_layout).performClick();
        assertEquals(R.drawable.unselect_img, shadowOf(((ImageView) login.findViewById(R.id.iv_agree_btn)).getDrawable()).getCreatedFromResId());
        login.findViewById(R.id.iv_login_btn_img).performClick();
        login.findViewById(R.id.iv_login_btn_img_pwd).performClick();
        assertEquals(app.getString(R.string.tip_agree_secret_info), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        login.findViewById(R.id.rl_agree_btn_layout).performClick();
        assertEquals(R.drawable.selected_img, shadowOf(((ImageView) login.findViewById(R.id.iv_agree_btn)).getDrawable()).getCreatedFromResId());
        login.findViewById(R.id.tv_secret_content_text).performClick();
        assertEquals(".activity.AgreementActivity", nextName());
    }

    @Test
    public void agreementPageLoadsAndClosing() throws Exception {
        AgreementActivity page = Host.launch(new Intent(app, AgreementActivity.class));
        assertEquals(server.baseUrl() + "/xitizx/#agreement", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        page.findViewById(R.id.iv_title_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void wechatLoginOpensMain() throws Exception {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wx);
        LoginActivity login = Host.launch(new Intent(app, LoginActivity.class));
        login.findViewById(R.id.iv_login_btn_img).performClick();
        Intent entry = started();
        assertEquals(".wxapi.WXEntryActivity", entry.getComponent().getShortClassName());
        Host.launch(entry);
        assertEquals(".activity.MainActivity", nextName());
        assertEquals("wx", prefs.getString("loginType", null));
        assertTrue(last("/app/wxlogin").get("code").startsWith("wxcode-"));
        assertNotNull(prefs.getString("huizLoginToken", null));
    }

    @Test
    public void phoneLoginPageHandsBackATokenThenOpensMain() throws Exception {
        LoginActivity login = Host.launch(new Intent(app, LoginActivity.class));
        login.findViewById(R.id.iv_login_btn_img_pwd).performClick();
        Intent request = started();
        PhoneLoginActivity phone = Host.launch(request);
        WebView page = phone.findViewById(R.id.web_view);
        assertEquals(server.baseUrl() + "/xitizx/#login", shadowOf(page).getLastLoadedUrl());
        ((BaseWebViewActivity.JsBridge) shadowOf(page).getJavascriptInterface("XitiBridge")).returnPhoneToken("phone-13800000002");
        Host.waitFor(phone::isFinishing, 2000);
        shadowOf(login).receiveResult(request, shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
        assertEquals(".activity.MainActivity", nextName());
        assertEquals("phone-13800000002", last("/app/phonelogin").get("token"));
        assertEquals("phone", prefs.getString("loginType", null));
    }

    @Test
    public void refusedStoredTokenIsCleared() throws Exception {
        prefs.putString("loginType", "phone");
        prefs.putString("huizLoginToken", "expired");
        LoginActivity login = Host.launch(new Intent(app, LoginActivity.class));
        assertTrue(Host.waitFor(() -> prefs.getString("huizLoginToken", null) == null, 10000));
        Host.waitFor(() -> false, 100);
        assertEquals(View.VISIBLE, login.findViewById(R.id.iv_login_btn_img).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noNetworkShowsTip() throws Exception {
        LoginActivity login = Host.launch(new Intent(app, LoginActivity.class));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShareManager.getInstance().setEncryptUrlsLoaded(true);
        login.findViewById(R.id.iv_login_btn_img).performClick();
        Host.waitFor(() -> false, 200);
        assertEquals(app.getString(R.string.net_not_connect_tip), ShadowToast.getTextOfLatestToast());
    }
}
