package com.solvera.xiti.request;

import com.solvera.xiti.request.callback.ValueCallback;
import com.solvera.xiti.request.response.PopInfoResponse;

/**
 * 弹窗公告信息
 */
public class PopInfoRequest extends BaseRequest<PopInfoResponse> {

    private ValueCallback callback;

    public PopInfoRequest(ValueCallback callback){
        this.callback = callback;
    }

    public void send(){
        super.sendRequest("/app/popinfo", PopInfoResponse.class, callback);
    }
}
