package com.solvera.xiti.request;

import com.loopj.android.http.RequestParams;
import com.solvera.xiti.request.callback.ValueCallback;
import com.solvera.xiti.request.response.SharePackageRuleResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 特殊 appid 规则
 */
public class WxSharePackageRequest extends BaseRequest<SharePackageRuleResponse> {

    private String shareChannel;
    private String shareType;
    private ValueCallback callback;

    public WxSharePackageRequest(String shareChannel, String shareType, ValueCallback callback){
        this.shareChannel = shareChannel;
        this.shareType = shareType;
        this.callback = callback;
    }

    public void send(){
        RequestParams params = new RequestParams();
        List<String> signList = new ArrayList<>();
        addParam(params, signList, "channel", shareChannel);
        addParam(params, signList, "type", shareType);
        super.sendSignedRequest("/app/wxsharepackage", params, signList, SharePackageRuleResponse.class, callback);
    }
}
