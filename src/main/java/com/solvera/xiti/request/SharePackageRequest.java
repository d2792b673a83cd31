package com.solvera.xiti.request;

import com.loopj.android.http.RequestParams;
import com.solvera.xiti.request.callback.ValueCallback;
import com.solvera.xiti.request.response.SharePackageRuleResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享借用的 appid 规则（type：1 好友，2 朋友圈）
 */
public class SharePackageRequest extends BaseRequest<SharePackageRuleResponse> {

    private String shareType;
    private ValueCallback callback;

    public SharePackageRequest(String shareType, ValueCallback callback){
        this.shareType = shareType;
        this.callback = callback;
    }

    public void send(){
        RequestParams params = new RequestParams();
        List<String> signList = new ArrayList<>();
        addParam(params, signList, "type", shareType);
        super.sendSignedRequest("/app/sharepackage", params, signList, SharePackageRuleResponse.class, callback);
    }
}
