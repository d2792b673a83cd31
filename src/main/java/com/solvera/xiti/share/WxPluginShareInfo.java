package com.solvera.xiti.share;

import com.v.service.lib.base.entity.BaseEntity;

/**
 * 交给分享助手的微信分享信息
 */
public class WxPluginShareInfo extends BaseEntity {

    private String appId;
    private String packageName;
    private int type;
    private String shareUrl;
    private String shareTitle;
    private String shareContent;
    private byte[] thumbData;
    private byte[] imgData;

    public String getAppId() {
        return appId;
    }
    public void setAppId(String appId) {
        this.appId = appId;
    }
    public String getPackageName() {
        return packageName;
    }
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public String getShareUrl() {
        return shareUrl;
    }
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
    public String getShareTitle() {
        return shareTitle;
    }
    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }
    public String getShareContent() {
        return shareContent;
    }
    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }
    public byte[] getThumbData() {
        return thumbData;
    }
    public void setThumbData(byte[] thumbData) {
        this.thumbData = thumbData;
    }
    public byte[] getImgData() {
        return imgData;
    }
    public void setImgData(byte[] imgData) {
        this.imgData = imgData;
    }
}
