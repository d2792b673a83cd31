package com.solvera.xiti.share;

import com.v.service.lib.base.entity.BaseEntity;

/**
 * 小程序分享信息（直接发送或交给分享助手）
 */
public class MiniProgramInfo extends BaseEntity {

    private String appId;
    private String packageName;
    private String userName;
    private String path;
    private int miniprogramType;
    private String msgTitle;
    private String msgDesc;
    private byte[] thumbData;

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
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public int getMiniprogramType() {
        return miniprogramType;
    }
    public void setMiniprogramType(int miniprogramType) {
        this.miniprogramType = miniprogramType;
    }
    public String getMsgTitle() {
        return msgTitle;
    }
    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }
    public String getMsgDesc() {
        return msgDesc;
    }
    public void setMsgDesc(String msgDesc) {
        this.msgDesc = msgDesc;
    }
    public byte[] getThumbData() {
        return thumbData;
    }
    public void setThumbData(byte[] thumbData) {
        this.thumbData = thumbData;
    }
}
