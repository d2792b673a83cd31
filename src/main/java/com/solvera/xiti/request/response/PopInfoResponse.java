/*
 * Wraps one CommonImgInfo as data with the inherited code and msg, matching OpenScreenResponse in
 * shape. Only the toString label tells the two apart.
 */
package com.solvera.xiti.request.response;

public class PopInfoResponse extends BaseResponse {

    private CommonImgInfo data;

    public CommonImgInfo getData() {
        return data;
    }
    public void setData(CommonImgInfo data) {
        this.data = data;
    }
    @Override
    public String toString() {
        return "PopInfoResponse{" +
                "data=" + data +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }

}
