package com.solvera.xiti.request;

import com.loopj.android.http.RequestParams;
import com.solvera.xiti.request.callback.ValueCallback;
import com.solvera.xiti.request.response.UpgradeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 版本升级信息
 */
public class VersionRequest extends BaseRequest<UpgradeResponse> {

    private String token;
    private ValueCallback callback;

    public VersionRequest(String token, ValueCallback callback){
        this.token = token;
        this.callback = callback;
    }

    public void send(){
        RequestParams params = new RequestParams();
        List<String> signList = new ArrayList<>();
        addParam(params, signList, "token", token);
        super.sendSignedRequest("/app/version", params, signList, UpgradeResponse.class, callback);
    }
}
