/*
 * Holds four string settings from a response: a platform value, two location ids and an app id.
 * Each is exposed through a plain getter and setter pair over BaseEntity.
 */
package com.solvera.xiti.request.response;

import com.v.service.lib.base.entity.BaseEntity;

public class AdvCommonInfo extends BaseEntity {

    //广告平台
    private String AD_PLATFORM;

    private String AD_OPEN_APP_LOCATION_ID;

    private String AD_AWARD_LOCATION_ID;

    /**
     * Declared after the other fields and printed last by toString. Like them, it stays null until
     * its setter runs.
     */
    private String APP_ID;
    public String getAPP_ID() {
        return APP_ID;
    }

    public void setAPP_ID(String APP_ID) {
        this.APP_ID = APP_ID;
    }

    public String getAD_PLATFORM() {
        return AD_PLATFORM;
    }

    public void setAD_PLATFORM(String AD_PLATFORM) {
        this.AD_PLATFORM = AD_PLATFORM;
    }

    public String getAD_OPEN_APP_LOCATION_ID() {
        return AD_OPEN_APP_LOCATION_ID;
    }

    public void setAD_OPEN_APP_LOCATION_ID(String AD_OPEN_APP_LOCATION_ID) {
        this.AD_OPEN_APP_LOCATION_ID = AD_OPEN_APP_LOCATION_ID;
    }

    public String getAD_AWARD_LOCATION_ID() {
        return AD_AWARD_LOCATION_ID;
    }

    public void setAD_AWARD_LOCATION_ID(String AD_AWARD_LOCATION_ID) {
        this.AD_AWARD_LOCATION_ID = AD_AWARD_LOCATION_ID;
    }

    /**
     * Lists all four fields with single quotes, so an unset value appears as 'null' rather than
     * being left out.
     */
    @Override
    public String toString() {
        return "AdvCommonInfo{" +
                "AD_PLATFORM='" + AD_PLATFORM + '\'' +
                ", AD_OPEN_APP_LOCATION_ID='" + AD_OPEN_APP_LOCATION_ID + '\'' +
                ", AD_AWARD_LOCATION_ID='" + AD_AWARD_LOCATION_ID + '\'' +
                ", APP_ID='" + APP_ID + '\'' +
                '}';
    }
}
