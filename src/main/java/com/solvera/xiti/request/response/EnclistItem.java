package com.solvera.xiti.request.response;

import com.v.service.lib.base.entity.BaseEntity;

/**
 * 加密地址项（/app/enclist），needsign 为 "1" 时需要加密
 */
public class EnclistItem extends BaseEntity {

    private String url;
    private String needsign;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNeedsign() {
        return needsign;
    }

    public void setNeedsign(String needsign) {
        this.needsign = needsign;
    }
}
