/*
 * Wraps one OpenPageData as data with the inherited code and msg fields. The data is null until
 * setData runs, and toString prints all three.
 */
package com.solvera.xiti.request.response;

public class OpenPageResponse extends BaseResponse{
    private OpenPageData data;
    public OpenPageData getData() {
        return data;
    }
    public void setData(OpenPageData data) {
        this.data = data;
    }
    @Override
    public String toString() {
        return "OpenPageResponse{" +
                "data=" + data +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
