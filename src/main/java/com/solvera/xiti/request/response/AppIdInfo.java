package com.solvera.xiti.request.response;

import com.v.service.lib.base.entity.BaseEntity;

/**
 * 分享借用的 appid 信息
 */
public class AppIdInfo extends BaseEntity {

    private String appid;
    private String packagename;
    private int sortno;
    private String special;
    private String version;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public int getSortno() {
        return sortno;
    }

    public void setSortno(int sortno) {
        this.sortno = sortno;
    }

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
