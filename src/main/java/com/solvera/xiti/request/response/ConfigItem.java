package com.solvera.xiti.request.response;

import com.v.service.lib.base.entity.BaseEntity;

/**
 * 配置项（/app/appConfig）
 */
public class ConfigItem extends BaseEntity {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
