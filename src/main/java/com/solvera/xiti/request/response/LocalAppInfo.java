package com.solvera.xiti.request.response;

import com.v.service.lib.base.entity.BaseEntity;

/**
 * 本地已安装应用信息（回传给 H5）
 */
public class LocalAppInfo extends BaseEntity {

    private String pkg;
    private String version;

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
