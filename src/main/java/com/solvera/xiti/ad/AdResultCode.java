/*
 * Ad result codes passed as the first argument to ActionListener.onResult, each pairing a numeric
 * string code with a message.
 */
package com.solvera.xiti.ad;

/**
 * 广告返回码
 */
public enum AdResultCode {

    OK("200",""),
    NO_NETWORK("4001",""),
    GET_ADID_ERROR("4002",""),
    AD_CLOSE("4003","广告功能已关闭或未配置广告位"),
    AD_PLATFORM_NOT_SUPPORT("4004","不支持该广告平台"),
    NOT_IN_TIME("4005","不在广告显示时间段或已达到该时间段展示次数"),
    AD_SDK_UNINIT("4006",""),
    AD_SDK_ERROR("4007",""),
    OTHER("4009","")
    ;

    private String code;
    private String msg;
    AdResultCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    /**
     * Setters change the shared enum constant, so every later user sees the new value.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
