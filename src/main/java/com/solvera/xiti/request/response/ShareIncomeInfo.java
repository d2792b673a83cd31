package com.solvera.xiti.request.response;

import com.v.service.lib.base.entity.BaseEntity;

/**
 * 收益图合成信息（H5 传入），type 为文字层/图片层
 */
public class ShareIncomeInfo extends BaseEntity {

    private String baseImgUrl;
    private String baseImgWidth;
    private String baseImgHeight;
    private String imgUrl;
    private String imgWidth;
    private String imgHeight;
    private String type;
    private String text;
    private String textSize;
    private String textColor;
    private String distancex;
    private String distancey;

    public String getBaseImgUrl() {
        return baseImgUrl;
    }

    public void setBaseImgUrl(String baseImgUrl) {
        this.baseImgUrl = baseImgUrl;
    }

    public String getBaseImgWidth() {
        return baseImgWidth;
    }

    public void setBaseImgWidth(String baseImgWidth) {
        this.baseImgWidth = baseImgWidth;
    }

    public String getBaseImgHeight() {
        return baseImgHeight;
    }

    public void setBaseImgHeight(String baseImgHeight) {
        this.baseImgHeight = baseImgHeight;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(String imgWidth) {
        this.imgWidth = imgWidth;
    }

    public String getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(String imgHeight) {
        this.imgHeight = imgHeight;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextSize() {
        return textSize;
    }

    public void setTextSize(String textSize) {
        this.textSize = textSize;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getDistancex() {
        return distancex;
    }

    public void setDistancex(String distancex) {
        this.distancex = distancex;
    }

    public String getDistancey() {
        return distancey;
    }

    public void setDistancey(String distancey) {
        this.distancey = distancey;
    }
}
