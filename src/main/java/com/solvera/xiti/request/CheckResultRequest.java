package com.solvera.xiti.request;

import com.loopj.android.http.RequestParams;
import com.solvera.xiti.request.callback.ValueCallback;
import com.solvera.xiti.request.response.BaseResponse;
import com.solvera.xiti.request.body.CheckResult;
import com.v.service.lib.base.utils.FastJsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报模拟器检测结果
 */
public class CheckResultRequest extends BaseRequest<BaseResponse> {

    private List<CheckResult> results;
    private String deviceId;
    private ValueCallback callback;

    public CheckResultRequest(List<CheckResult> results, String deviceId, ValueCallback callback){
        this.results = results;
        this.deviceId = deviceId;
        this.callback = callback;
    }

    public void send(){
        RequestParams params = new RequestParams();
        List<String> signList = new ArrayList<>();
        com.solvera.xiti.request.body.CheckResultRequest body = new com.solvera.xiti.request.body.CheckResultRequest();
        body.setCheckResults(FastJsonUtil.toJson(results));
        body.setDeviceInfo(deviceId);
        addParam(params, signList, "checkResults", body.getCheckResults());
        addParam(params, signList, "deviceInfo", body.getDeviceInfo());
        super.sendSignedRequest("/app/checkresult", params, signList, BaseResponse.class, callback);
    }
}
