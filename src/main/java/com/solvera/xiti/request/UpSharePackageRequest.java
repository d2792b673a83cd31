package com.solvera.xiti.request;

import com.loopj.android.http.RequestParams;
import com.solvera.xiti.request.callback.ValueCallback;
import com.solvera.xiti.request.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报分享使用的包
 */
public class UpSharePackageRequest extends BaseRequest<BaseResponse> {

    private String pkg;
    private String businessId;
    private String channel;
    private String from;
    private ValueCallback callback;

    public UpSharePackageRequest(String pkg, String businessId, String channel, String from, ValueCallback callback){
        this.pkg = pkg;
        this.businessId = businessId;
        this.channel = channel;
        this.from = from;
        this.callback = callback;
    }

    public void send(){
        RequestParams params = new RequestParams();
        List<String> signList = new ArrayList<>();
        addParam(params, signList, "pkg", pkg);
        addParam(params, signList, "businessId", businessId);
        addParam(params, signList, "channel", channel);
        addParam(params, signList, "from", from);
        super.sendSignedRequest("/app/upsharepackage", params, signList, BaseResponse.class, callback);
    }
}
