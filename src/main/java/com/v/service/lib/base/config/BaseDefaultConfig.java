package com.v.service.lib.base.config;

/**
 * @description 基础库默认配置项（项目可在 modifyDefaultConfig 中修改）
 **/
public enum BaseDefaultConfig {

    defaultProjectName("VLib"),
    appExternalFilesPath(null),
    // 以下三项未单独设置时跟随项目名称（在读取时计算）
    logRootDirName(null, ""),
    normalLogDirName("log"),
    warnLogDirName("warn"),
    errorLogDirName("error"),
    progressDialogTip("正在加载，请稍后..."),
    suMountOutFileName(null, "_mount.out"),
    sharePrefsName(null, "_prefs"),
    standardWidth("768"),
    standardHeight("1280");

    private String defaultValue;
    // 跟随项目名称时的后缀
    private final String projectSuffix;

    BaseDefaultConfig(String defaultValue) {
        this(defaultValue, null);
    }

    BaseDefaultConfig(String defaultValue, String projectSuffix) {
        this.defaultValue = defaultValue;
        this.projectSuffix = projectSuffix;
    }

    public String getDefaultValue() {
        if (defaultValue == null && projectSuffix != null) {
            return defaultProjectName.getDefaultValue() + projectSuffix;
        }
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
