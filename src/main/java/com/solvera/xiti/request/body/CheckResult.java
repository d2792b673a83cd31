package com.solvera.xiti.request.body;

import com.v.service.lib.base.entity.BaseEntity;

/**
 * 模拟器检测单项结果
 */
public class CheckResult extends BaseEntity {

    private String code;
    private String desc;
    private int checkPriority;
    private String val;
    private String result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getCheckPriority() {
        return checkPriority;
    }

    public void setCheckPriority(int checkPriority) {
        this.checkPriority = checkPriority;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
