package com.solvera.xiti.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobads.AdView;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.comm.managers.GDTADManager;
import com.solvera.xiti.Host;
import com.solvera.xiti.R;
import com.solvera.xiti.activity.AgreementActivity;
import com.solvera.xiti.activity.BaseWebViewActivity;
import com.solvera.xiti.activity.MainActivity;
import com.solvera.xiti.activity.WelcomeActivity;
import com.solvera.xiti.request.callback.ActionListener;
import com.v.service.lib.base.utils.PrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import server.MobileServer;

/** The ad jobs, each run from its start: splash, frequency caps, failures with retry, reward video from the page. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {

    static MobileServer server;
    private static String saved;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Host.grantAll();
        saved = server.data().getJSONObject("openimg").toJSONString();
        openimg().put("OPEN_TIME_SELECTION", WHOLE_DAY);
        AdvManager.getInstance().clearAdPageTags();
    }

    @After
    public void tearDown() {
        server.data().put("openimg", JSON.parseObject(saved));
        TTAdSdk.noAdCodeId = null;
        GDTADManager.noAdPosId = null;
        AdView.noAdPlaceId = null;
    }

    static JSONObject openimg() {
        return server.data().getJSONObject("openimg");
    }

    /** The stand-in's open-image answer offers only this platform's ad (with extra keys, if given). */
    static JSONObject only(String platform) {
        for (Object ad : JSON.parseObject(saved).getJSONArray("ads")) {
            if (platform.equals(((JSONObject) ad).getString("AD_PLATFORM"))) {
                JSONArray ads = new JSONArray();
                ads.add(ad);
                openimg().put("ads", ads);
                return (JSONObject) ad;
            }
        }
        throw new IllegalArgumentException(platform);
    }

    /** A time slot over the whole day, its last minute too (a lenient "24:00" is the next midnight). */
    static final String WHOLE_DAY = "00:00-24:00";

    /** A time slot "HH:mm-HH:mm" from now + a to now + b minutes. */
    static String slot(int a, int b) {
        return hm(a) + "-" + hm(b);
    }

    private static String hm(int plusMinutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, plusMinutes);
        return new SimpleDateFormat("HH:mm").format(c.getTime());
    }

    /** The event logs posted since mark, as "actionType:platform". */
    static List<String> logsFrom(int mark) {
        List<String> out = new ArrayList<>();
        List<Map<String, String>> all = server.posted("/inner/log");
        for (Map<String, String> log : all.subList(mark, all.size())) {
            out.add(log.get("actionType") + ":" + log.get("tag3"));
        }
        return out;
    }

    static int logs() {
        return server.posted("/inner/log").size();
    }

    /** A later start: the guide was seen and a phone login is stored. */
    private static Activity laterStart() throws Exception {
        PrefsManager.getInstance().putString("firstTimeUse", "1");
        PrefsManager.getInstance().putString("hadShowGuide", "1");
        PrefsManager.getInstance().putString("loginType", "phone");
        PrefsManager.getInstance().putString("huizLoginToken", "phone-t10");
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
    }

    /** Waits for the ad in the container, taps it, and waits until the SDK closes it. */
    private static void showClickClose(ViewGroup container, String platform, java.util.function.BooleanSupplier closed) {
        int mark = logs();
        assertTrue(platform, Host.waitFor(() -> logsFrom(mark).contains("0501:" + platform), 20000));
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        container.getChildAt(0).performClick();
        String all = "[0501:" + platform + ", 0502:" + platform + ", 0507:" + platform + "]";
        assertTrue(Host.waitFor(() -> new TreeSet<>(logsFrom(mark)).toString().equals(all), 10000));
        assertEquals(3, logsFrom(mark).size());
        assertTrue(platform, Host.waitFor(closed, 10000));
    }

    /** Records what an ad listener is told: show, start, stop, toggle, error, or the result code. */
    static class Rec implements ActionListener {
        final List<String> events = new CopyOnWriteArrayList<>();

        public void onStart() { events.add("start"); }
        public void onStop() { events.add("stop"); }
        public void onResult(String code, String sub, String msg) { events.add(code); }
        public void onToggle(boolean b) { events.add("toggle"); }
        public void onShow() { events.add("show"); }
        public void onError() { events.add("error"); }
    }

    @Test
    public void splashOnLaterStartThenOverlayOnMainPageResume() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String platform : new String[]{"AD_CSJ", "AD_TX", "AD_BDLM"}) {
            only(platform);
            Activity welcome = laterStart();
            showClickClose((ViewGroup) welcome.findViewById(R.id.ll_welcome_adv_layout), platform,
                    () -> shadowOf(app).peekNextStartedActivity() != null);
            // the close leads on: auto-login with the stored token opens the main page
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
            Host.waitFor(() -> false, 1000);
            main.pause().stop().restart().start().resume(); // the user comes back to the main page
            ViewGroup overlay = (ViewGroup) main.get().findViewById(R.id.fl_adv_container);
            showClickClose(overlay, platform, () -> overlay.getVisibility() == View.GONE);
            main.get().finish();
        }
    }

    @Test
    public void capsShowAndCountInsideSlotThenRefuseOverCount() throws Exception {
        only("AD_TX");
        openimg().put("OPEN_TIME_AD_SHOW_COUNT", "1");
        String counter = "dn_adv_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "_" + openimg().getString("OPEN_TIME_SELECTION");
        PrefsManager.getInstance().putString(counter, null);
        Activity page = Host.launch(new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class));
        LinearLayout container = (LinearLayout) page.findViewById(R.id.fl_adv_container);
        Rec rec = new Rec();
        AdvManager.getInstance().requestAdIdThenShowOpenScreenAdv(null, container, true, rec);
        assertTrue(Host.waitFor(() -> rec.events.contains("toggle"), 20000));
        assertEquals("[show, start, toggle]", rec.events.toString());
        assertEquals("1", PrefsManager.getInstance().getString(counter, null));
        int mark = logs();
        Rec again = new Rec();
        AdvManager.getInstance().requestAdIdThenShowOpenScreenAdv(null, container, true, again);
        assertTrue(Host.waitFor(() -> !again.events.isEmpty(), 20000));
        assertEquals("[" + AdResultCode.NOT_IN_TIME.getCode() + "]", again.events.toString());
        assertEquals("1", PrefsManager.getInstance().getString(counter, null));
        assertEquals("[]", logsFrom(mark).toString());
    }

    @Test
    public void sdkErrorsAreCountedAndRetriedOnTheNextPlatformThenTheStartLeadsOn() throws Exception {
        TTAdSdk.noAdCodeId = "887000001";
        GDTADManager.noAdPosId = "4000000001";
        AdView.noAdPlaceId = "7000001";
        int fails = server.posted("/task/addAdFailTimes").size();
        int imgs = server.posted("/app/openimg").size();
        int mark = logs();
        Application app = RuntimeEnvironment.getApplication();
        Activity welcome = laterStart();
        assertTrue(Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 30000));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, ((ViewGroup) welcome.findViewById(R.id.ll_welcome_adv_layout)).getChildCount());
        // each platform's SDK error counted and logged; the welcome image's request, then a new ad id without each
        // failed platform; all excluded -> 4002, counted too -> auto-login
        assertTrue(Host.waitFor(() -> column("/task/addAdFailTimes", fails, "adFailTimes").size() >= 4
                && logsFrom(mark).toString().matches(".*0509.*0509.*0509.*"), 10000));
        assertEquals("[AD_CSJ, AD_TX, AD_BDLM, AD_BDLM]", column("/task/addAdFailTimes", fails, "adFailTimes").toString());
        assertEquals("[null, AD_CSJ, AD_CSJ,AD_TX, AD_CSJ,AD_TX,AD_BDLM]", column("/app/openimg", imgs, "adPageTags").toString());
        assertEquals("[0509:AD_CSJ, 0509:AD_TX, 0509:AD_BDLM]", logsFrom(mark).stream().filter(l -> l.startsWith("0509")).collect(Collectors.toList()).toString());
    }

    private static List<String> column(String path, int from, String key) {
        List<Map<String, String>> all = server.posted(path);
        return all.subList(from, all.size()).stream().map(p -> p.get(key)).collect(Collectors.toList());
    }

    /** Keeps every URL a page is sent, so each bridge result can be read. */
    @Implements(WebView.class)
    public static class PageShadow extends ShadowWebView {
        static final List<String> urls = new CopyOnWriteArrayList<>();

        @Implementation
        protected void loadUrl(String url) {
            urls.add(url);
            super.loadUrl(url);
        }
    }

    /** The reward-video results ("25") the page got for a call, as event + args, in order. */
    private static List<String> pageResults(String callId) {
        List<String> out = new ArrayList<>();
        String head = "javascript:window.UI.onNativeResult('25','", tail = "','" + callId + "')";
        for (String url : PageShadow.urls) {
            if (url.startsWith(head) && url.endsWith(tail)) {
                JSONObject r = JSON.parseObject(url.substring(head.length(), url.length() - tail.length()).replace("\\", ""));
                out.add(r.getString("event") + r.getJSONArray("args"));
            }
        }
        return out;
    }

    @Test
    @Config(shadows = PageShadow.class)
    public void rewardVideoFromThePageOnEachPlatform() throws Exception {
        PrefsManager.getInstance().putString("AD_AWARD_VERSION", null);
        JSONObject tx = only("AD_TX");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaseWebViewActivity.JsBridge bridge = (BaseWebViewActivity.JsBridge)
                shadowOf((WebView) main.findViewById(R.id.web_view)).getJavascriptInterface("XitiBridge");
        // {callId, platform, page's ad tag, page's ad id, location, expected unit}: CSJ given by the page, the others by the server
        String[][] runs = {
                {"c1", "AD_CSJ", "AD_CSJ", "945000009", "loc-csj", "945000009"},
                {"c2", "AD_TX", null, null, "loc-tx", "9000000001"},
                {"c3", "AD_BDLM", null, null, "loc-bd", "7000002"},
                {"c4", "AD_TX", null, null, "loc-tx2", "9000000002"}};
        Field express = AdvManager.class.getDeclaredField("expressRewardVideoAd");
        express.setAccessible(true);
        for (String[] run : runs) {
            if (run[2] == null) {
                only(run[1]);
            }
            if ("loc-tx2".equals(run[4])) { // GDT's express version for this location
                tx.put("loc-tx2", "9000000002");
                tx.put("loc-tx2_VERSION", "2.0");
                openimg().getJSONArray("ads").set(0, tx);
                express.set(AdvManager.getInstance(), null);
            }
            int mark = logs();
            bridge.refreshAdvInfoThenShowRewardVideoAdv(run[0], 3, "5000001", run[2], run[3], run[4]);
            // request, show, complete and reward logged, but on Baidu, whose SDK has no completion apart from the reward
            boolean bd = "AD_BDLM".equals(run[1]);
            List<String> expected = new ArrayList<>();
            for (String type : bd ? new String[]{"0508", "0503", "0506"} : new String[]{"0508", "0503", "0505", "0506"}) {
                expected.add(type + ":" + run[1]);
            }
            assertTrue(run[0], Host.waitFor(() -> logsFrom(mark).containsAll(expected), 20000));
            for (Map<String, String> log : server.posted("/inner/log").subList(mark, logs())) {
                assertEquals(run[5], log.get("tag4"));
                assertEquals(log.get("actionType").equals("0508") ? null : run[4], log.get("tag5"));
            }
            assertEquals(run[0], bd ? "[onShow[], onStart[], onToggle[true]]" : "[onError[], onShow[], onStart[], onToggle[true]]",
                    new TreeSet<>(pageResults(run[0])).toString());
        }
        assertNotNull(express.get(AdvManager.getInstance()));

        // a unit with no ad: the page gets the SDK error, the platform's failure is counted and 0510 logged
        TTAdSdk.noAdCodeId = "945000010";
        int fails = server.posted("/task/addAdFailTimes").size();
        int mark = logs();
        bridge.refreshAdvInfoThenShowRewardVideoAdv("c5", 3, "5000001", "AD_CSJ", "945000010", "loc-csj");
        assertTrue(Host.waitFor(() -> logsFrom(mark).contains("0510:AD_CSJ")
                && column("/task/addAdFailTimes", fails, "adFailTimes").contains("AD_CSJ"), 20000));
        assertTrue(pageResults("c5").contains("onResult[\"4007\",\"20001\",\"[no ad]\"]"));
    }
}
