package com.solvera.xiti.request;

import com.loopj.android.http.RequestParams;
import com.solvera.xiti.request.callback.ValueCallback;
import com.solvera.xiti.request.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件日志上报（空的 tag 不发送；isCheckRepeat 未使用）
 */
public class InnerLogRequest extends BaseRequest<BaseResponse> {

    private String actionType;
    private String tag1;
    private String tag2;
    private String tag3;
    private String tag4;
    private String tag5;
    private ValueCallback callback;

    public InnerLogRequest(String actionType, String tag1, String tag2, String tag3, String tag4, String tag5, boolean isCheckRepeat, ValueCallback callback){
        this.actionType = actionType;
        this.tag1 = tag1;
        this.tag2 = tag2;
        this.tag3 = tag3;
        this.tag4 = tag4;
        this.tag5 = tag5;
        this.callback = callback;
    }

    public void send(){
        RequestParams params = new RequestParams();
        List<String> signList = new ArrayList<>();
        addParam(params, signList, "actionType", actionType);
        addParam(params, signList, "tag1", tag1);
        addParam(params, signList, "tag2", tag2);
        addParam(params, signList, "tag3", tag3);
        addParam(params, signList, "tag4", tag4);
        addParam(params, signList, "tag5", tag5);
        super.sendSignedRequest("/inner/log", params, signList, BaseResponse.class, callback);
    }
}
