// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), the members the app calls: not the real SDK.
// WeChat answers an auth, share or mini-program request with success: it starts the app's
// <package>.wxapi.WXEntryActivity (NEW_TASK) with the response in the extras; handleIntent hands it to the handler.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    /** 最近一次注册的 appid / 发送的请求（供测试观察） */
    public static String registeredAppId;
    public static BaseReq lastReq;
    private static int codeSeq = 0;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        final Context ctx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    ctx.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                lastReq = req;
                if (req == null || !isWXAppInstalled()) {
                    return false;
                }
                BaseResp resp;
                if (req instanceof SendAuth.Req) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = "wxcode-" + (++codeSeq);
                    auth.state = ((SendAuth.Req) req).state;
                    resp = auth;
                } else if (req instanceof SendMessageToWX.Req) {
                    resp = new SendMessageToWX.Resp();
                } else if (req instanceof WXLaunchMiniProgram.Req) {
                    resp = new WXLaunchMiniProgram.Resp();
                } else {
                    return true;
                }
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                resp.transaction = req.transaction;
                final Bundle extras = new Bundle();
                resp.toBundle(extras);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClassName(ctx.getPackageName(), ctx.getPackageName() + ".wxapi.WXEntryActivity");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtras(extras);
                        ctx.startActivity(intent);
                    }
                });
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || handler == null || intent.getExtras() == null) {
                    return false;
                }
                BaseResp resp;
                switch (intent.getIntExtra("_wxapi_command_type", 0)) {
                    case ConstantsAPI.COMMAND_SENDAUTH: resp = new SendAuth.Resp(); break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX: resp = new SendMessageToWX.Resp(); break;
                    case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM: resp = new WXLaunchMiniProgram.Resp(); break;
                    default: return false;
                }
                resp.fromBundle(intent.getExtras());
                handler.onResp(resp);
                return true;
            }
        };
    }
}
