/*
 * Holds two code strings, a mini program type, a sort number and a list of CjInfo entries over
 * BaseEntity, each exposed through a getter and setter pair.
 */
package com.solvera.xiti.request.response;

import com.v.service.lib.base.entity.BaseEntity;

import java.util.List;

public class XcxShareInfo extends BaseEntity {

    private String mpcode;
    private String wxcode;
    /**
     * Starts at -1 rather than 0, so a value that was never set can be told apart from an explicit
     * 0. sortno has no such default and starts at 0.
     */
    private int miniProgramType = -1;
    private int sortno;
    /**
     * Null until setCjList runs. The getter returns the stored list itself, so changes made
     * through it affect this object.
     */
    private List<CjInfo> cjList;

    public int getSortno() {
        return sortno;
    }
    public void setSortno(int sortno) {
        this.sortno = sortno;
    }

    /**
     * Labels the output XCXShareInfo and prints each CjInfo through its own toString inside the
     * list text.
     */
    @Override
    public String toString() {
        return "XCXShareInfo{" +
                "mpcode='" + mpcode + '\'' +
                ", wxcode='" + wxcode + '\'' +
                ", miniProgramType=" + miniProgramType +
                ", sortno=" + sortno +
                ", cjList=" + cjList +
                '}';
    }

    public String getMpcode() {
        return mpcode;
    }

    public void setMpcode(String mpcode) {
        this.mpcode = mpcode;
    }

    public String getWxcode() {
        return wxcode;
    }

    public void setWxcode(String wxcode) {
        this.wxcode = wxcode;
    }

    public int getMiniProgramType() {
        return miniProgramType;
    }

    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

    public List<CjInfo> getCjList() {
        return cjList;
    }

    public void setCjList(List<CjInfo> cjList) {
        this.cjList = cjList;
    }

}
