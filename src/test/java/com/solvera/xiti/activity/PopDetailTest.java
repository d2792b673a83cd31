package com.solvera.xiti.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.solvera.xiti.Host;
import com.solvera.xiti.R;
import com.v.service.lib.base.process.ProcessServiceFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** The pop detail page opened from the home page's bridge, and its answers back to the home page. */
@RunWith(RobolectricTestRunner.class)
public class PopDetailTest {

    private static final String ARTICLE = "https://mp.weixin.qq.com/s/abc?x=1";
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.server();
        Host.grantAll();
        for (Activity a : new ArrayList<>(ProcessServiceFactory.getProcessService().getActivityList())) {
            a.finish();
        }
        main = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Host.waitFor(() -> false, 300);
    }

    /** The page calls openPopDetailActivity; returns what main started and the created detail page. */
    private ShadowActivity.IntentForResult open(String titleBack, String uploadBtn) {
        BridgeTest.bridge(main).openPopDetailActivity("pop-1", "https://m.example/search", titleBack, uploadBtn, null);
        Host.waitFor(() -> false, 100);
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void uploadModeTopRightTextReturns15() throws Exception {
        ShadowActivity.IntentForResult started = open("1", "1");
        assertEquals(100132, started.requestCode);
        PopInfoDetailActivity pop = Host.launch(started.intent);
        String screen = Host.screen(pop);
        assertTrue(screen, screen.contains("text: 搜索公众号文章") && screen.contains("page: https://m.example/search"));
        assertNull(CookieManager.getInstance().getCookie("https://m.example/search"));  // no login cookie for another site
        pop.findViewById(R.id.tv_top_right_text).performClick();
        assertTrue(pop.isFinishing());
        main.jsActionTriggered = false;
        shadowOf(main).receiveResult(started.intent, shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());
        Host.waitFor(() -> false, 100);
        assertEquals("javascript:window.UI.onNativeResult('15','1','pop-1')", BridgeTest.lastJs(main));
    }

    @Test
    public void uploadOkOnAnArticleReturns14WithTheBase64Link() throws Exception {
        PopInfoDetailActivity pop = Host.launch(open("1", "1").intent);
        View bar = pop.findViewById(R.id.rl_upload_bar);
        pop.webView.loadUrl("https://m.example/other");
        shadowOf(pop.webView).performSuccessfulPageLoadClientCallbacks();
        Host.waitFor(() -> false, 100);
        assertEquals(View.GONE, bar.getVisibility());
        pop.webView.loadUrl(ARTICLE);
        shadowOf(pop.webView).performSuccessfulPageLoadClientCallbacks();
        Host.waitFor(() -> false, 100);
        assertEquals(View.VISIBLE, bar.getVisibility());
        pop.findViewById(R.id.iv_upload_article_ok).performClick();
        Host.waitFor(() -> false, 100);
        String link = Base64.encodeToString(ARTICLE.getBytes(), Base64.NO_WRAP);
        assertEquals("javascript:window.UI.onNativeResult('14','" + link + "','pop-1')", BridgeTest.lastJs(main));
    }

    @Test
    public void withoutTitleBackNoTitleBarAndPageTitlesLeftOut() throws Exception {
        PopInfoDetailActivity pop = Host.launch(open("0", null).intent);
        assertEquals(View.GONE, pop.findViewById(R.id.rl_title_bar).getVisibility());
        assertEquals(View.GONE, pop.findViewById(R.id.tv_top_right_text).getVisibility());
        shadowOf(pop.webView).getWebChromeClient().onReceivedTitle(pop.webView, "文章标题");
        pop.webView.loadUrl(ARTICLE);
        shadowOf(pop.webView).performSuccessfulPageLoadClientCallbacks();
        Host.waitFor(() -> false, 100);
        assertEquals("", ((TextView) pop.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, pop.findViewById(R.id.rl_upload_bar).getVisibility());
    }
}
