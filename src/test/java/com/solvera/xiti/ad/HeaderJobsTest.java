package com.solvera.xiti.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import com.solvera.xiti.Host;
import com.solvera.xiti.request.AppConfigRequest;
import com.solvera.xiti.request.DownloadRequest;
import com.v.service.lib.base.utils.PrefsManager;
import com.v.service.lib.base.utils.StringUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

import server.MobileServer;

/** Request headers: every header BaseRequest and DownloadRequest send, the gyro flag, updateHeaderValue. */
@RunWith(RobolectricTestRunner.class)
public class HeaderJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MobileServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        ReflectionHelpers.setStaticField(HeaderManager.class, "instance", null); // values are kept for the process
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("867530900000001");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("AA:BB:CC:00:11:22");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("c", "邀请码 A&B"));
        PrefsManager.getInstance().putString("huizLoginToken", "tk-1");
    }

    private Map<String, String> headers(String path, Runnable send) {
        int before = server.posted(path).size();
        send.run();
        assertTrue(Host.waitFor(() -> server.posted(path).size() > before, 5000));
        return server.lastHeaders(path);
    }

    private Map<String, String> appConfigHeaders() {
        return headers("/app/appConfig", () -> new AppConfigRequest(null).fetchAppConfig());
    }

    @Test
    public void requestsSendEveryHeaderGyroOnceTheSensorMovesAndUpdatedValues() throws Exception {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sm).addSensor(gyroscope);
        HeaderManager.getInstance().startGyro();
        assertEquals("0", appConfigHeaders().get("WZ-GYRO"));
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyroscope, new float[]{0.1f, 0.2f, 0.3f}).build());

        String[][] expected = {{"WZ-PLATFORM", "android"}, {"WZ-MODULE", "xitizx"}, {"WZ-VERSION", "1.0.0"},
                {"WZ-IMEI", "867530900000001"}, {"WZ-MAC", "AA:BB:CC:00:11:22"}, {"WZ-GYRO", "1"},
                {"WZ-DEVICE-BRAND", Build.BRAND}, {"WZ-DEVICE-MODEL", Build.MODEL}, {"WZ-DEVICE-VERSION", Build.VERSION.RELEASE},
                {"User-Agent", WebSettings.getDefaultUserAgent(app)}, {"WZ-TCODE", "%E9%82%80%E8%AF%B7%E7%A0%81+A%26B"},
                {"WZ_TOKEN", "tk-1"}, {"PKG", app.getPackageName()}};
        Map<String, String> request = appConfigHeaders();
        String file = new File(app.getCacheDir(), "h.png").getPath();
        Map<String, String> download = headers("/files/share.png",
                () -> new DownloadRequest(server.baseUrl() + "/files/share.png", file, null).download());
        for (String[] header : expected) {
            assertEquals(header[0], header[1], request.get(header[0]));
            assertEquals(header[0], header[1], download.get(header[0]));
        }

        HeaderManager.getInstance().updateHeaderValue("WZ_TOKEN", "tk-2");
        assertEquals("tk-2", appConfigHeaders().get("WZ_TOKEN"));
        ShareManager.getInstance().clearLoginInfo(); // logged out: the old token is no longer sent
        assertTrue(StringUtil.isNull(appConfigHeaders().get("WZ_TOKEN")));
    }
}
