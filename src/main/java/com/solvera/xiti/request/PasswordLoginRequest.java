package com.solvera.xiti.request;

import com.loopj.android.http.RequestParams;
import com.solvera.xiti.ad.HeaderManager;
import com.solvera.xiti.request.callback.LoginListener;
import com.solvera.xiti.request.callback.ValueCallback;
import com.solvera.xiti.request.response.LoginInfo;
import com.solvera.xiti.request.response.LoginResponse;
import com.v.service.lib.base.utils.PrefsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机号登录（页面返回的 token）
 */
public class PasswordLoginRequest extends BaseRequest<LoginResponse> {

    private String token;
    private LoginListener listener;

    public PasswordLoginRequest(String token, LoginListener listener){
        this.token = token;
        this.listener = listener;
    }

    public void send(){
        RequestParams params = new RequestParams();
        List<String> signList = new ArrayList<>();
        addParam(params, signList, "token", token);
        super.sendSignedRequest("/app/phonelogin", params, signList, LoginResponse.class, loginCallback("phone", null, listener));
    }

    /**
     * 登录成功后保存 token、uid、登录方式并更新请求头
     */
    static ValueCallback<LoginResponse> loginCallback(final String loginType, final String wxCode, final LoginListener listener){
        return new ValueCallback<LoginResponse>() {
            @Override
            public void onData(LoginResponse response) {
                LoginInfo info = response.getData();
                if(info != null){
                    PrefsManager.getInstance().putString("huizLoginToken", info.getToken());
                    PrefsManager.getInstance().putString("huizLoginUid", info.getUid());
                    PrefsManager.getInstance().putString("loginType", loginType);
                    if(wxCode != null){
                        PrefsManager.getInstance().putString("wxLoginCode", wxCode);
                    }
                    HeaderManager.getInstance().updateHeaderValue("WZ_TOKEN", info.getToken());
                }
                if(listener != null){
                    listener.onLogin(response);
                }
            }

            @Override
            public void onCode(int code, String msg) {
                if(listener != null){
                    listener.onStatus(code, msg);
                }
            }
        };
    }
}
