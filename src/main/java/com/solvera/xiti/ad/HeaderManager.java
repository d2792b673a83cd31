package com.solvera.xiti.ad;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import com.solvera.xiti.app.LMApplication;
import com.v.service.lib.base.utils.PrefsManager;
import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.process.ProcessServiceFactory;
import com.v.service.lib.base.ui.BaseActivity;
import com.v.service.lib.base.utils.StringUtil;

import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HeaderManager {
    private static HeaderManager instance;
    private Map<String, String> headerValues;

    private SensorManager sensorManager;
    private String gyroState = "0";

    private HeaderManager() {
        headerValues = new ConcurrentHashMap<String, String>();
    }

    public synchronized static HeaderManager getInstance() {
        if (instance == null) {
            instance = new HeaderManager();
        }

        return instance;
    }

    /**
     * 根据名字获取对应的值
     */
    public String getHeaderValue(final String name) {
        String value = null;

        if (!StringUtil.isNull(name)) {
            value = headerValues.get(name);
            if (StringUtil.isNull(value)) {
                if ("WZ-PLATFORM".equals(name)) {
                    value = "android";
                } else if ("WZ-MODULE".equals(name)) {
                    value = "xitizx";
                } else if ("WZ-VERSION".equals(name)) {
                    value = ProcessServiceFactory.getProcessService()
                            .getVersionName();
                } else if ("WZ-IMEI".equals(name)) {
                    value = getImei();
                } else if ("WZ-MAC".equals(name)) {
                    value = getMacAddress();
                } else if ("WZ-GYRO".equals(name)) {
                    value = getGyro();
                } else if ("WZ-DEVICE-BRAND".equals(name)) {
                    value = Build.BRAND;
                } else if ("WZ-DEVICE-MODEL".equals(name)) {
                    value = Build.MODEL;
                } else if ("WZ-DEVICE-VERSION".equals(name)) {
                    value = Build.VERSION.RELEASE;
                } else if ("User-Agent".equals(name)) {
                    value = getUserAgent();
                } else if ("PKG".equals(name)) {
                    int pid = android.os.Process.myPid();
                    ActivityManager activityManager = (ActivityManager) LMApplication.getInstance().getApplicationContext()
                            .getSystemService(Context.ACTIVITY_SERVICE);
                    for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                        if (appProcess.pid == pid) {
                            value = appProcess.processName;
                        }
                    }
                } else if ("WZ-TCODE".equals(name)) {
                    value = ShareManager.getInstance().getClipboardContent();
                } else if ("WZ_TOKEN".equals(name)) {
                    value = PrefsManager.getInstance().getString("huizLoginToken", null);
                }

                if (!StringUtil.isNull(value)) {
                    headerValues.put(name, value);
                }
            }
        }

        // 登录令牌不写入日志
        Logger.i("HeaderManager",
                "getHeaderValue name-->" + name + "  ,value-->"
                        + ("WZ_TOKEN".equals(name) ? "***" : value), false);

        return value;
    }

    /**
     * 更新或添加value值，value为空时移除（下次从存储重新读取）
     */
    public void updateHeaderValue(String name, String value) {
        try {
            if (!StringUtil.isNull(name) && !StringUtil.isNull(value)) {
                if (headerValues != null) {
                    headerValues.put(name, value);
                    Logger.i("HeaderManager",
                            "updateHeaderValue name-->" + name + "  ,value-->"
                                    + ("WZ_TOKEN".equals(name) ? "***" : value), false);
                }
            } else if (!StringUtil.isNull(name) && headerValues != null) {
                headerValues.remove(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取手机Imei
     */
    private String getImei() {
        String deviceId = null;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) LMApplication
                    .getInstance().getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceId;
    }

    /**
     * 手机mac地址：先从WifiInfo获取，取不到或为02:00:00:00:00:00时从eth1/wlan0接口获取，
     * 7.0及以上系统仍取不到时再尝试其他网络接口
     */
    private String getMacAddress() {
        String mac = null;

        try {
            WifiManager wifi = (WifiManager) LMApplication.getInstance().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            mac = info.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 尝试通过接口获取
        if (StringUtil.isNull(mac) || "02:00:00:00:00:00".equals(mac)) {
            mac = getLocalMac();
        }

        // 针对7.0以上手机,尝试从其他接口获取
        if ((StringUtil.isNull(mac) || "02:00:00:00:00:00".equals(mac))
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mac = getMacFromInterfaces();
        }

        return mac;
    }

    /**
     * 从接口eth1/wlan0获取mac地址
     */
    private String getLocalMac() {
        String macAddress = "02:00:00:00:00:00";

        try {
            // 尝试从另一个有线网卡接口eth1获取MAC
            NetworkInterface networkInterface = NetworkInterface.getByName("eth1");
            // 尝试无线网卡接口wlan0获取MAC
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("wlan0");
            }

            if (networkInterface == null) {
                return macAddress;
            }

            byte[] mac = networkInterface.getHardwareAddress();
            macAddress = formatMac(mac);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return macAddress;
    }

    /**
     * 针对7.0以上手机，从其他接口获取mac地址
     */
    private String getMacFromInterfaces() {
        String macAddress = null;

        try {
            Enumeration<NetworkInterface> networkInterfaces = null;
            try {
                networkInterfaces = NetworkInterface.getNetworkInterfaces();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (networkInterfaces == null) {
                return null;
            }
            NetworkInterface networkInterface;
            while (networkInterfaces.hasMoreElements()) {
                networkInterface = networkInterfaces.nextElement();

                byte[] mac = null;
                try {
                    mac = networkInterface.getHardwareAddress();
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                if (null == mac) {
                    continue;
                }

                macAddress = formatMac(mac);
                if (macAddress == null) {
                    continue;
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return macAddress;
    }

    private String formatMac(byte[] mac) {
        if (mac == null || mac.length == 0) {
            return null;
        }

        StringBuilder buf = new StringBuilder();

        try {
            for (byte b : mac) {
                buf.append(String.format("%02X:", b));
            }

            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return buf.toString();
    }

    private String getGyro() {
        return gyroState;
    }

    public void startGyro() {
        try {
            sensorManager = (SensorManager) LMApplication.getInstance().getApplicationContext()
                    .getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止获取陀螺仪数据
     */
    private void stopGyro() {
        try {
            if (sensorManager != null) {
                sensorManager.unregisterListener(sensorListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            // 只要有数据返回就赋值为有陀螺仪
            gyroState = "1";
            updateHeaderValue("WZ-GYRO", gyroState);
            Logger.i("HeaderManager", "onSensorChanged.....", false);

            stopGyro();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // 只要有数据返回就赋值为有陀螺仪
            gyroState = "1";
            updateHeaderValue("WZ-GYRO", gyroState);
            Logger.i("HeaderManager", "onAccuracyChanged.....", false);

            stopGyro();
        }
    };

    /**
     * 获取webview的user-agent
     */
    private String getUserAgent() {
        String userAgent = "";

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    userAgent = WebSettings.getDefaultUserAgent(LMApplication.getInstance().getApplicationContext());
                } catch (Exception e) {
                    userAgent = System.getProperty("http.agent");
                }
            } else {
                userAgent = System.getProperty("http.agent");
            }

            StringBuffer sb = new StringBuffer();
            for (int i = 0, length = userAgent.length(); i < length; i++) {
                char c = userAgent.charAt(i);
                if (c <= '\u001f' || c >= '\u007f') {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            userAgent = sb.toString();
        } catch (Exception e) {
            Logger.w("HeaderManager", "getUserAgent exception....");
            e.printStackTrace();
        }

        return userAgent;
    }
}
