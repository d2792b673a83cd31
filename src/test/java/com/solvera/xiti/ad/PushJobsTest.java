package com.solvera.xiti.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;

import com.solvera.xiti.Host;
import com.solvera.xiti.R;
import com.solvera.xiti.activity.ChannelPushRecvActivity;
import com.solvera.xiti.activity.MainActivity;
import com.solvera.xiti.activity.WelcomeActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.v.service.lib.base.process.ProcessServiceFactory;
import com.v.service.lib.base.utils.PrefsManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Push: the device token, alias and tags from the main page, notification clicks, vendor-channel clicks. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PushAgent agent = PushAgent.getInstance(app);

    @Before
    public void setUp() throws Exception {
        Host.server();
        Host.grantAll();
        for (Activity a : new ArrayList<>(ProcessServiceFactory.getProcessService().getActivityList())) {
            ProcessServiceFactory.getProcessService().removeActivity(a); // no screen of an earlier test on top
        }
    }

    private static JSONObject message(String afterOpen, String type, String params) throws Exception {
        return new JSONObject().put("body", new JSONObject().put("title", "t").put("after_open", afterOpen)
                        .put("url", "https://m.example/n").put("activity", MainActivity.class.getName()))
                .put("extra", new JSONObject().put("type", type).put("params", params));
    }

    private void click(String afterOpen, String type, String params) throws Exception {
        agent.getNotificationClickHandler().handleMessage(app, new UMessage(message(afterOpen, type, params)));
    }

    /** Class names (or the action) of the activities started, latest first. */
    private String started() {
        List<String> out = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            out.add(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
        }
        return String.join(",", out);
    }

    @Test
    public void registrationStoresTheTokenAndTheMainPageSetsAliasAndTags() throws Exception {
        assertTrue(Host.waitFor(() -> agent.getRegistrationId().equals(
                PrefsManager.getInstance().getString("umengDeviceToken", null)), 3000));
        PrefsManager.getInstance().putString("huizLoginUid", "u42");
        Host.launch(new Intent(app, MainActivity.class));
        assertTrue(Host.waitFor(() -> "u42".equals(agent.alias), 3000));
        assertEquals("huizhuan_uid", agent.aliasType);
        List<String> tags = new ArrayList<>();
        agent.getTagManager().getTags((ok, list) -> tags.addAll(list));
        assertTrue(Host.waitFor(() -> !tags.isEmpty(), 3000));
        assertTrue(tags.toString(), tags.containsAll(Arrays.asList("app_version_1.0.0", "channel_official", "uid_u42",
                "device_model_" + Build.MODEL, "device_brand_" + Build.BRAND, "device_os_version_" + Build.VERSION.RELEASE)));
    }

    @Test
    public void clickWithTheMainPageOnTopReloadsItWithTheParams() throws Exception {
        MainActivity main = Host.launch(new Intent(app, MainActivity.class));
        WebView web = main.findViewById(R.id.web_view);
        String home = Host.server().baseUrl() + "/xitizx/index.html";
        click(UMessage.NOTIFICATION_GO_CUSTOM, "1", "p1");
        assertTrue(Host.waitFor(() -> (home + "?params=p1").equals(shadowOf(web).getLastLoadedUrl()), 3000));
        assertEquals("", PrefsManager.getInstance().getString("welcomeSchemeParams", null));
    }

    @Test
    public void clickWithTheAppInTheBackgroundStoresTheSchemeAndStartsTheApp() throws Exception {
        String welcome = WelcomeActivity.class.getName();
        String[][] kinds = {{UMessage.NOTIFICATION_GO_APP, welcome}, {UMessage.NOTIFICATION_GO_CUSTOM, welcome},
                {UMessage.NOTIFICATION_GO_URL, Intent.ACTION_VIEW + "," + welcome}, // Umeng's own action opens the url
                {UMessage.NOTIFICATION_GO_ACTIVITY, MainActivity.class.getName()}}; // the activity the message names
        for (String[] kind : kinds) {
            shadowOf(app).clearNextStartedActivities();
            click(kind[0], "2", "detail/" + kind[0]);
            assertEquals("2", PrefsManager.getInstance().getString("welcomeSchemeType", null));
            assertEquals("detail/" + kind[0], PrefsManager.getInstance().getString("welcomeSchemeParams", null));
            assertEquals(kind[0], kind[1], started());
        }
    }

    @Test
    public void vendorChannelClickStoresTheSchemeStartsTheAppAndFinishes() throws Exception {
        Intent intent = new Intent(app, ChannelPushRecvActivity.class)
                .putExtra("body", message(UMessage.NOTIFICATION_GO_APP, "1", "p7").toString());
        Activity recv = Robolectric.buildActivity(ChannelPushRecvActivity.class, intent).setup().get();
        assertTrue(recv.isFinishing());
        assertEquals("p7", PrefsManager.getInstance().getString("welcomeSchemeParams", null));
        assertEquals(WelcomeActivity.class.getName(), started());
    }
}
