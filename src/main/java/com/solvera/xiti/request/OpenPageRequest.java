package com.solvera.xiti.request;

import com.solvera.xiti.request.callback.ValueCallback;
import com.solvera.xiti.request.response.OpenPageResponse;

/**
 * 启动后打开的页面数据
 */
public class OpenPageRequest extends BaseRequest<OpenPageResponse> {

    private ValueCallback callback;

    public OpenPageRequest(ValueCallback callback){
        this.callback = callback;
    }

    public void send(){
        super.sendRequest("/app/openpage", OpenPageResponse.class, callback);
    }
}
