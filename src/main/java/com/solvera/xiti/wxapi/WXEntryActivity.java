package com.solvera.xiti.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solvera.xiti.ad.ShareManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.v.service.lib.base.log.Logger;

/**
 * 微信回调页：授权登录结果交给ShareManager的WxLoginCallback
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ShareManager.getInstance().getWxApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        ShareManager.getInstance().getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.i("WXEntryActivity", "onResp errCode:" + resp.errCode, false);
        if (resp instanceof SendAuth.Resp) {
            WxLoginCallback callback = ShareManager.getInstance().getWxLoginCallback();
            if (callback != null) {
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    callback.onAuthCode(((SendAuth.Resp) resp).code);
                } else {
                    callback.onAuthError(resp.errCode, resp.errStr);
                }
            }
        }
        finish();
    }
}
