package com.solvera.xiti.request;

import com.loopj.android.http.RequestParams;
import com.solvera.xiti.request.callback.LoginListener;
import com.solvera.xiti.request.response.LoginResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 微信登录（授权 code），bindFlag 为 "yes" 时为绑定
 */
public class WxLoginRequest extends BaseRequest<LoginResponse> {

    private String appId;
    private String code;
    private String token;
    private String bindFlag;
    private LoginListener listener;

    public WxLoginRequest(String appId, String code, String token, LoginListener listener){
        this(appId, code, token, null, listener);
    }

    public WxLoginRequest(String appId, String code, String token, String bindFlag, LoginListener listener){
        this.appId = appId;
        this.code = code;
        this.token = token;
        this.bindFlag = bindFlag;
        this.listener = listener;
    }

    public void send(){
        RequestParams params = new RequestParams();
        List<String> signList = new ArrayList<>();
        addParam(params, signList, "appid", appId);
        addParam(params, signList, "code", code);
        addParam(params, signList, "token", token);
        addParam(params, signList, "bindflag", bindFlag);
        super.sendSignedRequest("/app/wxlogin", params, signList, LoginResponse.class, PasswordLoginRequest.loginCallback("wx", code, listener));
    }
}
