package com.solvera.xiti.ad;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.solvera.xiti.app.LMApplication;
import com.solvera.xiti.uitls.DeviceCheckItem;
import com.solvera.xiti.request.body.CheckResult;
import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.utils.StringUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EmulatorCheckManager {
    /** 是否忽略正常值 */
    private boolean reportOnlyFailures = false;

    private List<CheckResult> results = new CopyOnWriteArrayList<>();

    private static EmulatorCheckManager instance;

    private EmulatorCheckManager() {

    }

    public synchronized static EmulatorCheckManager getInstance() {
        if (instance == null) {
            instance = new EmulatorCheckManager();
        }

        return instance;
    }

    /**
     * 执行检测，并返回结果
     */
    public List<CheckResult> runChecks() {
        results.clear();

        checkFingerprint();
        checkModel();
        checkBrandDevice();
        checkProduct();
        checkManufacturer();
        checkSerial();
        checkNetOperator();
        checkBaseband();
        checkFlavor();
        checkSerialLength();
        checkBluetoothName();
        checkLightSensor();
        checkCpuInfo();

        return results;
    }

    /**
     * Build.FINGERPRINT 厂商定制系统版本名称
     */
    private void checkFingerprint() {
        try {
            String value = Build.FINGERPRINT;
            Logger.i("EmulatorCheckManager",
                    "checkFingerprint value:" + value, false);

            CheckResult result = new CheckResult();

            result.setCode(DeviceCheckItem.FINGERPRINT.getEFId());
            result.setDesc(DeviceCheckItem.FINGERPRINT.getCheckNote());
            result.setCheckPriority(DeviceCheckItem.FINGERPRINT.getPriority());
            result.setVal(value);
            result.setResult("0");
            // 如果这个Build.FINGERPRINT含有generic或者test-key,不是正常手机，表示这是个模拟器
            if (value.startsWith("generic")
                    || value.toLowerCase().contains("generic")
                    || value.toLowerCase().contains("vbox")
                    || value.toLowerCase().contains("test-keys")) {
                result.setResult("1");

                results.add(result);
            } else {
                if (!reportOnlyFailures) {
                    results.add(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Build.MODEL 型号
     */
    private void checkModel() {
        try {
            String value = Build.MODEL;
            Logger.i("EmulatorCheckManager", "checkModel value:" + value,
                    false);

            CheckResult result = new CheckResult();

            result.setCode(DeviceCheckItem.MODEL.getEFId());
            result.setDesc(DeviceCheckItem.MODEL.getCheckNote());
            result.setCheckPriority(DeviceCheckItem.MODEL.getPriority());
            result.setVal(value);
            result.setResult("0");

            // 如果这个Build.MODEL含有google_sdk或者Emulator,想必是模拟器无疑了
            if (value.contains("google_sdk") || value.contains("Emulator")
                    || value.contains("Android SDK built for x86")) {
                result.setResult("1");
                results.add(result);
            } else {
                if (!reportOnlyFailures) {
                    results.add(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Build.BRAND 手机品牌 Build.DEVICE 设备名
     */
    private void checkBrandDevice() {
        try {
            String brandValue = Build.BRAND;
            String deviceValue = Build.DEVICE;

            Logger.i("EmulatorCheckManager",
                    "checkModel brandValue:" + brandValue + "  ,deviceValue:"
                            + deviceValue, false);

            CheckResult result = new CheckResult();

            result.setCode(DeviceCheckItem.BRAND_DEVICE.getEFId());
            result.setDesc(DeviceCheckItem.BRAND_DEVICE.getCheckNote());
            result.setCheckPriority(DeviceCheckItem.BRAND_DEVICE
                    .getPriority());
            result.setVal(brandValue + "_" + deviceValue);
            result.setResult("0");

            if (brandValue.startsWith("generic")
                    && deviceValue.startsWith("generic")) {
                result.setResult("1");
                results.add(result);
            } else {
                if (!reportOnlyFailures) {
                    results.add(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Build.PRODUCT 产品名称
     */
    private void checkProduct() {
        try {
            String value = Build.PRODUCT;
            Logger.i("EmulatorCheckManager", "checkProduct value:" + value,
                    false);

            CheckResult result = new CheckResult();

            result.setCode(DeviceCheckItem.PRODUCT.getEFId());
            result.setDesc(DeviceCheckItem.PRODUCT.getCheckNote());
            result.setCheckPriority(DeviceCheckItem.PRODUCT.getPriority());
            result.setVal(value);
            result.setResult("0");

            if ("google_sdk".equals(value)) {
                result.setResult("1");
                results.add(result);
            } else {
                if (!reportOnlyFailures) {
                    results.add(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Build.MANUFACTURER 硬件制造商
     */
    private void checkManufacturer() {
        try {
            String value = Build.MANUFACTURER;
            Logger.i("EmulatorCheckManager",
                    "checkManufacturer value:" + value, false);

            CheckResult result = new CheckResult();

            result.setCode(DeviceCheckItem.MANUFACTURER.getEFId());
            result.setDesc(DeviceCheckItem.MANUFACTURER.getCheckNote());
            result.setCheckPriority(DeviceCheckItem.MANUFACTURER
                    .getPriority());
            result.setVal(value);
            result.setResult("0");

            if (value.contains("Genymotion")) {
                result.setResult("1");
                results.add(result);
            } else {
                if (!reportOnlyFailures) {
                    results.add(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Build.SERIAL 硬件序列号
     */
    private void checkSerial() {
        try {
            String value = Build.SERIAL;
            Logger.i("EmulatorCheckManager", "checkSerial value:" + value,
                    false);

            CheckResult result = new CheckResult();

            result.setCode(DeviceCheckItem.SERIAL.getEFId());
            result.setDesc(DeviceCheckItem.SERIAL.getCheckNote());
            result.setCheckPriority(DeviceCheckItem.SERIAL.getPriority());
            result.setVal(value);
            result.setResult("0");

            if (value.equalsIgnoreCase("unknown") || value.equalsIgnoreCase("android")) {
                result.setResult("1");
                results.add(result);
            } else {
                if (!reportOnlyFailures) {
                    results.add(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * NetOperator 运营商名称
     */
    private void checkNetOperator() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) LMApplication.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            String value = telephonyManager.getNetworkOperatorName();
            Logger.i("EmulatorCheckManager", "checNetOperateName value:" + value,
                    false);

            CheckResult result = new CheckResult();

            result.setCode(DeviceCheckItem.NET_OPERATE_NAME.getEFId());
            result.setDesc(DeviceCheckItem.NET_OPERATE_NAME.getCheckNote());
            result.setCheckPriority(DeviceCheckItem.NET_OPERATE_NAME
                    .getPriority());
            result.setVal(value);
            result.setResult("0");

            if (value.toLowerCase().equals("android")) {
                result.setResult("1");
                results.add(result);
            } else {
                if (!reportOnlyFailures) {
                    results.add(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Build.SERIAL的长度
     */
    private void checkSerialLength() {
        try {
            int value = Build.SERIAL.length();
            Logger.i("EmulatorCheckManager", "checkSerialLength value:"
                    + value, false);

            CheckResult result = new CheckResult();

            result.setCode(DeviceCheckItem.SERIAL_LENGTH.getEFId());
            result.setDesc(DeviceCheckItem.SERIAL_LENGTH.getCheckNote());
            result.setCheckPriority(DeviceCheckItem.SERIAL_LENGTH
                    .getPriority());
            result.setVal(value + "");
            result.setResult("0");

            if (value > 8) {
                result.setResult("1");
                results.add(result);
            } else {
                if (!reportOnlyFailures) {
                    results.add(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 蓝牙名字
     */
    private void checkBluetoothName() {
        boolean hasBluetooth = false;
        String bName = "No bluetooth";
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter
                    .getDefaultAdapter();
            if (null != bluetoothAdapter) {
                if (!StringUtil.isNull(bluetoothAdapter.getName())) {
                    hasBluetooth = true;
                    Logger.i("EmulatorCheckManager",
                            "checkBluetoothName name:"
                                    + bluetoothAdapter.getName(), false);
                    bName = bluetoothAdapter.getName();
                }
            }

            Logger.i("EmulatorCheckManager",
                    "checkBluetoothName hasBluetooth:" + hasBluetooth
                            + " ，bName：" + bName, false);

            CheckResult result = new CheckResult();

            result.setCode(DeviceCheckItem.BLUETOOTH_NAME.getEFId());
            result.setDesc(DeviceCheckItem.BLUETOOTH_NAME.getCheckNote());
            result.setCheckPriority(DeviceCheckItem.BLUETOOTH_NAME
                    .getPriority());
            result.setVal(bName);
            result.setResult("0");

            if (!hasBluetooth) {
                result.setResult("1");
                results.add(result);
            } else {
                if (!reportOnlyFailures) {
                    results.add(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            CheckResult result = new CheckResult();

            result.setCode(DeviceCheckItem.BLUETOOTH_NAME.getEFId());
            result.setDesc(DeviceCheckItem.BLUETOOTH_NAME.getCheckNote());
            result.setCheckPriority(DeviceCheckItem.BLUETOOTH_NAME
                    .getPriority());
            result.setVal("No bluetooth1");
            result.setResult("1");
            results.add(result);
        }
    }

    /**
     * 是否有光线感应
     */
    private void checkLightSensor() {
        try {
            boolean hasLightSensor = false;
            String value = "No LightSensor";
            SensorManager sensorManager = (SensorManager) LMApplication.getInstance().getApplicationContext()
                    .getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (sensor != null) {
                hasLightSensor = true;
                value = "has LightSensor";
            }

            Logger.i("EmulatorCheckManager",
                    "checkIfHadLightSensor hasLightSensor:" + hasLightSensor,
                    false);

            CheckResult result = new CheckResult();

            result.setCode(DeviceCheckItem.HAS_LIGHT_SENSOR.getEFId());
            result.setDesc(DeviceCheckItem.HAS_LIGHT_SENSOR.getCheckNote());
            result.setCheckPriority(DeviceCheckItem.HAS_LIGHT_SENSOR
                    .getPriority());
            result.setVal(value);
            result.setResult("0");

            if (!hasLightSensor) {
                result.setResult("1");
                results.add(result);
            } else {
                if (!reportOnlyFailures) {
                    results.add(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            CheckResult result = new CheckResult();

            result.setCode(DeviceCheckItem.HAS_LIGHT_SENSOR.getEFId());
            result.setDesc(DeviceCheckItem.HAS_LIGHT_SENSOR.getCheckNote());
            result.setCheckPriority(DeviceCheckItem.HAS_LIGHT_SENSOR
                    .getPriority());
            result.setVal("No LightSensor1");
            result.setResult("1");
            results.add(result);
        }
    }

    /**
     * CPU指令集
     */
    private void checkCpuInfo() {
        try {
            String[] cpuConfigs = new String[]{"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder processBuilder = new ProcessBuilder(cpuConfigs);
            Process process = processBuilder.start();

            InputStream is = process.getInputStream();
            InputStreamReader isr = null;
            isr = new InputStreamReader(is, "utf-8");

            StringBuffer cpuInfoBuffer = new StringBuffer();
            BufferedReader br = new BufferedReader(isr);
            String line = null;
            try {
                while ((line = br.readLine()) != null) {
                    cpuInfoBuffer.append(line);
                }
            } finally {
                br.close();
                process.destroy();
            }

            String cpuInfo = null;
            cpuInfo = cpuInfoBuffer.toString().toLowerCase();
            Logger.i("EmulatorCheckManager", "checkCPU value:" + cpuInfo,
                    false);

            CheckResult result = new CheckResult();

            result.setCode(DeviceCheckItem.CPU_NAME_INFO.getEFId());
            result.setDesc(DeviceCheckItem.CPU_NAME_INFO.getCheckNote());
            result.setCheckPriority(DeviceCheckItem.CPU_NAME_INFO
                    .getPriority());
            result.setResult("0");

            if (StringUtil.isNull(cpuInfo)) {
                result.setVal("CPU info is null");
                result.setResult("1");
                results.add(result);
            } else {
                if (cpuInfo.contains("intel") || cpuInfo.contains("amd")) {
                    if (cpuInfo.contains("intel")) {
                        cpuInfo = "intel";
                    } else if (cpuInfo.contains("amd")) {
                        cpuInfo = "amd";
                    }
                    result.setResult("1");
                    result.setVal(cpuInfo);
                    results.add(result);
                } else {
                    if (!reportOnlyFailures) {
                        result.setVal("Normal cpu info");
                        results.add(result);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * baseBand-基带：无baseBand的一般是模拟器
     */
    private void checkBaseband() {
        try {
            String baseBand = getSystemProperty("gsm.version.baseband");
            Logger.i("EmulatorCheckManager", "checkBaseBand value:"
                    + baseBand, false);

            CheckResult result = new CheckResult();

            result.setCode(DeviceCheckItem.BASE_BAND.getEFId());
            result.setDesc(DeviceCheckItem.BASE_BAND.getCheckNote());
            result.setCheckPriority(DeviceCheckItem.BASE_BAND.getPriority());
            result.setVal(baseBand + "");
            result.setResult("0");

            if (StringUtil.isNull(baseBand)) {
                result.setVal("No baseBand info");
                result.setResult("1");
                results.add(result);
            } else {
                if (baseBand.contains("1.0.0.0")) {
                    result.setResult("1");
                    results.add(result);
                } else {
                    if (!reportOnlyFailures) {
                        results.add(result);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取flavor
     */
    private void checkFlavor() {
        try {
            String value = getSystemProperty("ro.build.flavor");
            Logger.i("EmulatorCheckManager", "checkFlavor value:" + value,
                    false);

            CheckResult result = new CheckResult();

            result.setCode(DeviceCheckItem.FLAVOR.getEFId());
            result.setDesc(DeviceCheckItem.FLAVOR.getCheckNote());
            result.setCheckPriority(DeviceCheckItem.FLAVOR.getPriority());
            result.setVal(value + "");
            result.setResult("0");

            if (StringUtil.isNull(value)) {
                result.setVal("No flavor info");
                result.setResult("1");
                results.add(result);
            } else {
                if (value.contains("vbox")
                        || value.contains("sdk_gphone")) {
                    result.setResult("1");
                    results.add(result);
                } else {
                    if (!reportOnlyFailures) {
                        results.add(result);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过SystemProperties获取该系统属性的值
     */
    @SuppressLint("PrivateApi")
    public String getSystemProperty(String key) {
        String value = null;

        try {
            value = (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, key);
        } catch (Throwable e) {
        }

        return value;
    }
}
