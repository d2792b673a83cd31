/*
 * Describes an image entry with its url, link target and a last-show timestamp. It also holds five
 * string settings whose inline notes tie them to the ad switch, time selection, show count,
 * interval and platform choice. OpenScreenResponse and PopInfoResponse both carry one as their
 * data. Every value is a plain field with a getter and setter pair over BaseEntity.
 */
package com.solvera.xiti.request.response;

import com.v.service.lib.base.entity.BaseEntity;

public class CommonImgInfo extends BaseEntity {

    private String imgurl;
    private String href;
    /**
     * Stored as a long that defaults to 0 when never set. No unit is fixed here, so the code that
     * reads it and the code that writes it must agree on one.
     */
    private long lasShowTime;
    //广告开关
    private String OPEN_AD_SWITCH;
    //广告选择时间
    private String OPEN_TIME_SELECTION;
    //广告展示次数
    private String OPEN_TIME_AD_SHOW_COUNT;
    //广告展示间隔
    private String OPEN_TIME_AD_INTERVAL;
    //广告平台选择
    private String AD_PLATFORM_LOCATION_ID;


    public String getImgurl() {
        return imgurl;
    }
    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
    public String getHref() {
        return href;
    }
    public void setHref(String href) {
        this.href = href;
    }
    public long getLasShowTime() {
        return lasShowTime;
    }
    public void setLasShowTime(long lasShowTime) {
        this.lasShowTime = lasShowTime;
    }
    public String getOPEN_AD_SWITCH() {
        return OPEN_AD_SWITCH;
    }
    public void setOPEN_AD_SWITCH(String OPEN_AD_SWITCH) {
        this.OPEN_AD_SWITCH = OPEN_AD_SWITCH;
    }
    public String getOPEN_TIME_SELECTION() {
        return OPEN_TIME_SELECTION;
    }
    public void setOPEN_TIME_SELECTION(String OPEN_TIME_SELECTION) {
        this.OPEN_TIME_SELECTION = OPEN_TIME_SELECTION;
    }
    public String getOPEN_TIME_AD_SHOW_COUNT() {
        return OPEN_TIME_AD_SHOW_COUNT;
    }
    public void setOPEN_TIME_AD_SHOW_COUNT(String OPEN_TIME_AD_SHOW_COUNT) {
        this.OPEN_TIME_AD_SHOW_COUNT = OPEN_TIME_AD_SHOW_COUNT;
    }
    public String getOPEN_TIME_AD_INTERVAL() {
        return OPEN_TIME_AD_INTERVAL;
    }
    public void setOPEN_TIME_AD_INTERVAL(String OPEN_TIME_AD_INTERVAL) {
        this.OPEN_TIME_AD_INTERVAL = OPEN_TIME_AD_INTERVAL;
    }
    public String getAD_PLATFORM_LOCATION_ID() {
        return AD_PLATFORM_LOCATION_ID;
    }
    public void setAD_PLATFORM_LOCATION_ID(String AD_PLATFORM_LOCATION_ID) {
        this.AD_PLATFORM_LOCATION_ID = AD_PLATFORM_LOCATION_ID;
    }

    /**
     * Prints lasShowTime unquoted as a number and every string field in single quotes, so null
     * strings show as 'null'.
     */
    @Override
    public String toString() {
        return "CommonImgInfo{" +
                "imgurl='" + imgurl + '\'' +
                ", href='" + href + '\'' +
                ", lasShowTime=" + lasShowTime +
                ", OPEN_AD_SWITCH='" + OPEN_AD_SWITCH + '\'' +
                ", OPEN_TIME_SELECTION='" + OPEN_TIME_SELECTION + '\'' +
                ", OPEN_TIME_AD_SHOW_COUNT='" + OPEN_TIME_AD_SHOW_COUNT + '\'' +
                ", OPEN_TIME_AD_INTERVAL='" + OPEN_TIME_AD_INTERVAL + '\'' +
                ", AD_PLATFORM_LOCATION_ID='" + AD_PLATFORM_LOCATION_ID + '\'' +
                '}';
    }
}
