package com.solvera.xiti.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;

import com.solvera.xiti.Host;
import com.solvera.xiti.activity.AgreementActivity;
import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.utils.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.MobileServer;

/** The rules the ad jobs rest on: when an open-screen ad may not be shown, which failures count and retry. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    private final PrefsManager prefs = PrefsManager.getInstance();
    private final LinearLayout container = new LinearLayout(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        prefs.putString("OPEN_AD_SWITCH", "1");
        prefs.putString("AD_PLATFORM", "AD_TX");
        prefs.putString("AD_OPEN_APP_LOCATION_ID", "4000000001");
        prefs.putString("OPEN_TIME_SELECTION", AdJobsTest.WHOLE_DAY);
        prefs.putString("OPEN_TIME_AD_SHOW_COUNT", null);
        prefs.putString("OPEN_TIME_AD_INTERVAL", "0");
    }

    /** The code the listener got from showOpenScreenAdv, or the first event when the ad was asked for. */
    private String show(boolean needCheckTimes) {
        AdJobsTest.Rec rec = new AdJobsTest.Rec();
        AdvManager.getInstance().showOpenScreenAdv(container, needCheckTimes, rec);
        return rec.events.get(0);
    }

    @Test
    public void openScreenAdNeedsSwitchPlatformAndAdId() {
        prefs.putString("OPEN_AD_SWITCH", "0");
        assertEquals(AdResultCode.AD_CLOSE.getCode(), show(false));
        prefs.putString("OPEN_AD_SWITCH", "1");
        prefs.putString("AD_PLATFORM", null);
        assertEquals(AdResultCode.AD_CLOSE.getCode(), show(false));
        prefs.putString("AD_PLATFORM", "AD_XX");
        assertEquals(AdResultCode.AD_PLATFORM_NOT_SUPPORT.getCode(), show(false));
        prefs.putString("AD_PLATFORM", "AD_TX");
        prefs.putString("AD_OPEN_APP_LOCATION_ID", null);
        assertEquals(AdResultCode.GET_ADID_ERROR.getCode(), show(false));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void capsRefuseOutsideEverySlotAndWithinTheInterval() {
        prefs.putString("OPEN_TIME_SELECTION", AdJobsTest.slot(2, 3) + "," + AdJobsTest.slot(-3, -2));
        assertEquals(AdResultCode.NOT_IN_TIME.getCode(), show(true));
        prefs.putString("OPEN_TIME_SELECTION", AdJobsTest.WHOLE_DAY);
        prefs.putString("AD_PLATFORM", "AD_DN"); // accepted platform whose ad does nothing: only the check counts here
        assertEquals("show", show(true));
        prefs.putString("OPEN_TIME_AD_INTERVAL", "600");
        assertEquals(AdResultCode.NOT_IN_TIME.getCode(), show(true));
        prefs.putString("OPEN_TIME_AD_INTERVAL", "0");
        assertEquals("show", show(true));
    }

    @Test
    public void onlyAnSdkErrorWithPlatformAndLoginIsRetried() {
        prefs.putString("huizLoginToken", "phone-t10");
        Logger.setPrintLogFlag(true);  // as a build that prints its logs
        try {
            assertTrue(AdvManager.getInstance().needRetryRefresh(AdResultCode.AD_SDK_ERROR.getCode(), "5004", null));
        } finally {
            Logger.setPrintLogFlag(false);
        }
        assertFalse(ShadowLog.getLogsForTag("AdvManager").stream().anyMatch(l -> l.msg.contains("phone-t10")));
        assertFalse(AdvManager.getInstance().needRetryRefresh(AdResultCode.GET_ADID_ERROR.getCode(), "404", null));
        assertFalse(AdvManager.getInstance().needRetryRefresh(AdResultCode.AD_SDK_UNINIT.getCode(), null, null));
        prefs.putString("huizLoginToken", null);
        assertFalse(AdvManager.getInstance().needRetryRefresh(AdResultCode.AD_SDK_ERROR.getCode(), "5004", null));
    }

    @Test
    public void everyCodeButOkIsCountedAndOnlyAnSdkErrorIsLogged() throws Exception {
        MobileServer server = AdJobsTest.server = Host.server();
        Host.launch(new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class));
        int fails = server.posted("/task/addAdFailTimes").size();
        int mark = AdJobsTest.logs();
        for (AdResultCode code : new AdResultCode[]{AdResultCode.OK, AdResultCode.NO_NETWORK, AdResultCode.AD_SDK_ERROR}) {
            AdvManager.getInstance().handleAdError(code.getCode(), null, code.getMsg(), "1");
        }
        assertTrue(Host.waitFor(() -> server.posted("/task/addAdFailTimes").size() >= fails + 2 && AdJobsTest.logs() > mark, 20000));
        Host.waitFor(() -> false, 500);
        assertEquals(fails + 2, server.posted("/task/addAdFailTimes").size());
        assertEquals("AD_TX", server.posted("/task/addAdFailTimes").get(fails).get("adFailTimes"));
        assertEquals("[0509:AD_TX]", AdJobsTest.logsFrom(mark).toString());
    }
}
