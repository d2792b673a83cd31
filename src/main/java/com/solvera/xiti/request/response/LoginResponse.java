/*
 * Wraps one LoginInfo as data with the inherited code and msg. LoginListener.onLogin receives this
 * object, and toString prints all three.
 */
package com.solvera.xiti.request.response;

public class LoginResponse extends BaseResponse {

    private LoginInfo data;

    public LoginInfo getData() {
        return data;
    }
    public void setData(LoginInfo data) {
        this.data = data;
    }
    @Override
    public String toString() {
        return "LoginResponse{" +
                "data=" + data +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
