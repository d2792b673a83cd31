package com.solvera.xiti.uitls;

/**
 * 模拟器检测项：编号、说明、优先级（优先级为1的项检测异常即判定为模拟器，2为参考项）
 */
public enum DeviceCheckItem {

    FINALLY_RESULT("1000", "最终检测结果", 0),
    FINGERPRINT("1001", "Build.FINGERPRINT含generic/vbox/test-keys", 1),
    MODEL("1002", "Build.MODEL为模拟器型号", 1),
    BRAND_DEVICE("1003", "Build.BRAND与Build.DEVICE均以generic开头", 1),
    PRODUCT("1004", "Build.PRODUCT为google_sdk", 1),
    MANUFACTURER("1005", "Build.MANUFACTURER含Genymotion", 1),
    SERIAL("1006", "Build.SERIAL为unknown/android", 2),
    NET_OPERATE_NAME("1007", "运营商名称为android", 1),
    SERIAL_LENGTH("1008", "Build.SERIAL长度", 2),
    BLUETOOTH_NAME("1009", "无蓝牙或蓝牙名称为空", 2),
    HAS_LIGHT_SENSOR("1010", "无光线传感器", 2),
    CPU_NAME_INFO("1011", "CPU信息为空或含intel/amd", 1),
    BASE_BAND("1012", "无基带信息或基带为1.0.0.0", 2),
    FLAVOR("1013", "无ro.build.flavor或含vbox/sdk_gphone", 2);

    private String efId;
    private String checkNote;
    private int priority;

    DeviceCheckItem(String efId, String checkNote, int priority) {
        this.efId = efId;
        this.checkNote = checkNote;
        this.priority = priority;
    }

    public String getEFId() {
        return efId;
    }

    public String getCheckNote() {
        return checkNote;
    }

    public int getPriority() {
        return priority;
    }
}
