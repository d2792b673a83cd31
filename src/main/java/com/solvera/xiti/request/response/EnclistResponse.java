/*
 * Wraps a list of EnclistItem as data next to the inherited code and msg. The list is null when
 * never set, and toString prints it through List.toString.
 */
package com.solvera.xiti.request.response;

import java.util.List;

public class EnclistResponse extends BaseResponse {

    private List<EnclistItem> data;
    public List<EnclistItem> getData() {
        return data;
    }
    public void setData(List<EnclistItem> data) {
        this.data = data;
    }
    @Override
    public String toString() {
        return "EnclistResponse{" +
                "data=" + data +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }

}
