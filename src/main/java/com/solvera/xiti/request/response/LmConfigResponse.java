/*
 * Wraps a list of ConfigItem as data beside the inherited code and msg. toString prints under the
 * label LMConfigResponse and shows null if the list was never set.
 */
package com.solvera.xiti.request.response;

import java.util.List;

public class LmConfigResponse extends BaseResponse {

    private List<ConfigItem> data;
    public List<ConfigItem> getData() {
        return data;
    }
    public void setData(List<ConfigItem> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "LMConfigResponse{" +
                "data=" + data +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }

}
