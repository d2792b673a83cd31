package com.solvera.xiti.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.solvera.xiti.Host;
import com.solvera.xiti.R;
import com.solvera.xiti.request.PasswordLoginRequest;
import com.solvera.xiti.request.callback.LoginListener;
import com.solvera.xiti.request.response.LoginResponse;
import com.umeng.message.PushAgent;
import com.v.service.lib.base.utils.PrefsManager;
import com.v.service.lib.pool.task.BackgroundThread;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.MobileServer;

/** The home page screen after login, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    private Application app;
    private MobileServer server;
    private final PrefsManager prefs = PrefsManager.getInstance();
    private String uid;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs.removeAll();
        server = Host.server();
        Host.grantAll();
        BackgroundThread.getInstance().stop();
        new PasswordLoginRequest("phone-13900000001", new LoginListener() {
            @Override
            public void onLogin(LoginResponse response) {
                uid = response.getData().getUid();
            }

            @Override
            public void onStatus(int code, String msg) {
            }
        }).send();
        assertTrue(Host.waitFor(() -> uid != null, 10000));
    }

    private String page(MainActivity main) {
        return shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void startLoadsHomeAndRunsBackgroundJobsThenVersionCheck() throws Exception {
        File cached = new File(app.getExternalFilesDir(null), "share/old.png");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        int configs = server.posted("/app/appConfig").size();
        int rules = server.posted("/app/sharepackage").size();
        int versions = server.posted("/app/version").size();
        MainActivity main = Host.launch(new Intent(app, MainActivity.class));
        String home = server.baseUrl() + "/xitizx/index.html";
        // the open-page answer {type 1, page "from=openpage"} reloads the home page with it
        assertTrue(page(main), Host.waitFor(() -> (home + "?params=from=openpage").equals(page(main)), 5000));
        assertTrue(Host.waitFor(() -> !server.posted("/app/checkresult").isEmpty() && !cached.exists(), 10000));
        List<String> types = new ArrayList<>();
        Host.waitFor(() -> server.posted("/app/sharepackage").size() == rules + 2, 5000);
        server.posted("/app/sharepackage").subList(rules, rules + 2).forEach(p -> types.add(p.get("type")));
        assertEquals(List.of("1", "2"), types);
        PushAgent push = PushAgent.getInstance(app);
        assertEquals(uid, push.alias);
        List<String> tags = new ArrayList<>();
        push.getTagManager().getTags((ok, list) -> tags.addAll(list));
        assertTrue(Host.waitFor(() -> tags.contains("uid_" + uid), 2000));
        // the domain check at start, then two seconds later the app config and the version check
        assertTrue(Host.waitFor(() -> server.posted("/app/version").size() > versions, 10000));
        assertTrue(server.posted("/app/appConfig").size() >= configs + 2);
        assertTrue(Host.waitFor(() -> Host.screen(main).contains("发现新版本"), 5000));
    }

    @Test
    public void savedDeepLinkOfType2Or3OpensThePopDetailPage() throws Exception {
        prefs.putString("welcomeSchemeParams", "notice");
        prefs.putString("welcomeSchemeType", "2");
        Host.launch(new Intent(app, MainActivity.class));
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(PopInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/xitizx/index.html#/notice", detail.getStringExtra("hrefUrl"));
        prefs.putString("welcomeSchemeParams", "http%3A%2F%2Fexample.com%2Fa%3Fb%3D1");
        prefs.putString("welcomeSchemeType", "3");
        Host.launch(new Intent(app, MainActivity.class));
        assertEquals("http://example.com/a?b=1", shadowOf(app).getNextStartedActivity().getStringExtra("hrefUrl"));
        assertEquals("", prefs.getString("welcomeSchemeParams", null));
    }

    @Test
    public void backKeyGoesToThePageAndTheSecondCloseExits() throws Exception {
        MainActivity main = Host.launch(new Intent(app, MainActivity.class));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.waitFor(() -> false, 100);
        assertEquals("javascript:window.UI.back()", page(main));
        BaseWebViewActivity.JsBridge bridge = (BaseWebViewActivity.JsBridge)
                shadowOf((WebView) main.findViewById(R.id.web_view)).getJavascriptInterface("XitiBridge");
        bridge.closeActivity();
        Host.waitFor(() -> false, 100);
        assertEquals("javascript:window.UI.recommend()", page(main));
        assertFalse(main.isFinishing());
        bridge.closeActivity();
        Host.waitFor(() -> false, 100);
        assertTrue(main.isFinishing());
    }
}
