package com.v.service.lib.base.config;

/**
 * @description 读取基础库配置值
 **/
public class BaseDefaultConfigUtil {

    private static final BaseDefaultConfigUtil instance = new BaseDefaultConfigUtil();

    public static BaseDefaultConfigUtil getInstance() {
        return instance;
    }

    public String getValue(BaseDefaultConfig key) {
        return key == null ? null : key.getDefaultValue();
    }
}
