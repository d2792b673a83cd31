/*
 * Wraps one UpgradeInfo as data with the inherited code and msg fields. The data stays null until
 * setData runs, and toString prints all three.
 */
package com.solvera.xiti.request.response;

public class UpgradeResponse extends BaseResponse {

    private UpgradeInfo data;

    public UpgradeInfo getData() {
        return data;
    }
    public void setData(UpgradeInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "UpgradeResponse{" +
                "data=" + data +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
