package com.solvera.xiti.request;

import com.solvera.xiti.ad.ShareManager;
import com.solvera.xiti.request.callback.ValueCallback;
import com.solvera.xiti.request.response.EnclistResponse;

/**
 * 获取需要加密的接口列表
 */
public class EnclistRequest extends BaseRequest<EnclistResponse> {

    private ValueCallback callback;

    public EnclistRequest(ValueCallback callback){
        this.callback = callback;
    }

    public void send(){
        super.sendRequest("/app/enclist", EnclistResponse.class, new ValueCallback<EnclistResponse>() {
            @Override
            public void onData(EnclistResponse response) {
                if(response != null){
                    ShareManager.getInstance().saveEncryptUrls(response.getData());
                }
                if(callback != null){
                    callback.onData(response);
                }
            }

            @Override
            public void onCode(int code, String msg) {
                if(callback != null){
                    callback.onCode(code, msg);
                }
            }
        });
    }
}
