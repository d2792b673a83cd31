package com.solvera.xiti.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvera.xiti.Host;
import com.solvera.xiti.ad.ShareManager;
import com.solvera.xiti.uitls.AppConstants;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;
import com.v.service.lib.base.log.LogManager;
import com.v.service.lib.base.utils.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** App start: what LMApplication.onCreate sets up when Android starts the process. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartInitsLibraryPushSharingImagesAndGyro() {
        LMApplication app = (LMApplication) RuntimeEnvironment.getApplication();
        Host.waitFor(() -> PrefsManager.getInstance().getString("umengDeviceToken", null) != null, 2000);
        // the library's log folders, named after the app's project folder
        File log = new File(LogManager.getInstance().getLogDirPath());
        assertEquals(AppConstants.APP_DIR_NAME, log.getParentFile().getName());
        assertTrue(log.isDirectory());
        assertTrue(new File(LogManager.getInstance().getErrorLogDirPath()).isDirectory());
        assertEquals(PushAgent.getInstance(app).getRegistrationId(), PrefsManager.getInstance().getString("umengDeviceToken", null));
        assertNotNull(PushAgent.getInstance(app).getNotificationClickHandler());
        assertNotNull(ShareManager.getInstance().getTencent());
        assertEquals("YOUR_WX_APP_ID", WXAPIFactory.registeredAppId);
        assertTrue(ImageLoader.getInstance().isInited());
        assertFalse(shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).getListeners().isEmpty());
    }
}
