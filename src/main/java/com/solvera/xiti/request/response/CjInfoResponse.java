/*
 * Wraps a single CjInfo as data alongside the code and msg fields inherited from BaseResponse.
 * toString prints all three and nests the CjInfo text.
 */
package com.solvera.xiti.request.response;

public class CjInfoResponse extends BaseResponse {

    private CjInfo data;

    public CjInfo getData() {
        return data;
    }

    public void setData(CjInfo data) {
        this.data = data;
    }
    @Override
    public String toString() {
        return "CJInfoResponse{" +
                "data=" + data +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
