/*
 * Bundles ten values for one entry, nine strings and an integer sortno, with plain getters and
 * setters over BaseEntity. CjInfoResponse wraps a single one of these, and XcxShareInfo keeps a
 * list of them.
 */
package com.solvera.xiti.request.response;

import com.v.service.lib.base.entity.BaseEntity;

public class CjInfo extends BaseEntity {

    private String appcode;
    private String cjurl;
    private String cjversion;
    private String cjappid;
    private String cjpackage;
    private String downoption;
    /**
     * noinstall and lowinstall are plain strings, and nothing in this class checks or converts
     * their contents.
     */
    private String noinstall;
    private String lowinstall;
    /**
     * The only numeric field. It defaults to 0 when never set, while the string fields default to
     * null.
     */
    private int sortno;
    /**
     * Stored as a string, not a boolean, so any flag meaning depends on how callers read the text.
     * Its accessors sit above the others.
     */
    private String forceupgrade;

    public String getForceupgrade() {
        return forceupgrade;
    }

    public void setForceupgrade(String forceupgrade) {
        this.forceupgrade = forceupgrade;
    }

    public String getCjappid() {
        return cjappid;
    }

    public void setCjappid(String cjappid) {
        this.cjappid = cjappid;
    }

    /**
     * Labels the output CJInfo rather than the class name, so logs show that label. sortno is
     * printed without quotes because it is an int.
     */
    @Override
    public String toString() {
        return "CJInfo{" +
                "appcode='" + appcode + '\'' +
                ", cjurl='" + cjurl + '\'' +
                ", cjversion='" + cjversion + '\'' +
                ", cjappid='" + cjappid + '\'' +
                ", cjpackage='" + cjpackage + '\'' +
                ", downoption='" + downoption + '\'' +
                ", noinstall='" + noinstall + '\'' +
                ", lowinstall='" + lowinstall + '\'' +
                ", sortno=" + sortno +
                ", forceupgrade='" + forceupgrade + '\'' +
                '}';
    }

    public String getAppcode() {
        return appcode;
    }

    public void setAppcode(String appcode) {
        this.appcode = appcode;
    }

    public String getCjurl() {
        return cjurl;
    }

    public void setCjurl(String cjurl) {
        this.cjurl = cjurl;
    }

    public String getCjversion() {
        return cjversion;
    }

    public void setCjversion(String cjversion) {
        this.cjversion = cjversion;
    }

    public String getCjpackage() {
        return cjpackage;
    }

    public void setCjpackage(String cjpackage) {
        this.cjpackage = cjpackage;
    }

    public String getDownoption() {
        return downoption;
    }

    public void setDownoption(String downoption) {
        this.downoption = downoption;
    }

    public String getNoinstall() {
        return noinstall;
    }

    public void setNoinstall(String noinstall) {
        this.noinstall = noinstall;
    }

    public String getLowinstall() {
        return lowinstall;
    }

    public void setLowinstall(String lowinstall) {
        this.lowinstall = lowinstall;
    }

    public int getSortno() {
        return sortno;
    }

    public void setSortno(int sortno) {
        this.sortno = sortno;
    }

}
