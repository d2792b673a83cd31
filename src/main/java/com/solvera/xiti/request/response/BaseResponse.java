package com.solvera.xiti.request.response;

import com.v.service.lib.base.entity.BaseEntity;

/**
 * 接口响应基类 {code, msg, data}
 */
public class BaseResponse extends BaseEntity {

    protected int code;
    protected String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
