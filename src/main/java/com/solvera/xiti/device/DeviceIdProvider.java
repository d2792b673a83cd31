package com.solvera.xiti.device;

import android.provider.Settings;

import com.solvera.xiti.app.LMApplication;
import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.utils.PrefsManager;
import com.v.service.lib.base.utils.StringUtil;

import java.util.UUID;

/**
 * 本次安装的稳定设备id：首次取ANDROID_ID，取不到则生成UUID，保存后一直使用
 */
public class DeviceIdProvider {
    private static DeviceIdProvider instance;

    private DeviceIdProvider() {
    }

    public static synchronized DeviceIdProvider getInstance() {
        if (instance == null) {
            instance = new DeviceIdProvider();
        }
        return instance;
    }

    public synchronized String getDeviceId() {
        String deviceId = PrefsManager.getInstance().getString("installDeviceId", null);
        if (StringUtil.isNull(deviceId)) {
            try {
                deviceId = Settings.Secure.getString(LMApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (StringUtil.isNull(deviceId)) {
                deviceId = UUID.randomUUID().toString();
            }
            PrefsManager.getInstance().putString("installDeviceId", deviceId);
        }
        Logger.i("DeviceIdProvider", "getDeviceId:" + deviceId, false);
        return deviceId;
    }
}
