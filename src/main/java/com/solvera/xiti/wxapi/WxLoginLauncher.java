package com.solvera.xiti.wxapi;

import android.app.Activity;

import com.solvera.xiti.ad.ShareManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.v.service.lib.base.log.Logger;

/**
 * 调起微信授权登录，结果由WXEntryActivity交给ShareManager的WxLoginCallback
 */
public class WxLoginLauncher {

    public static void launch(Activity activity) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "xiti_wx_login";
        boolean ret = ShareManager.getInstance().getWxApi().sendReq(req);
        Logger.i("WxLoginLauncher", "launch wx login ret:" + ret, false);
        if (!ret && ShareManager.getInstance().getWxLoginCallback() != null) {
            ShareManager.getInstance().getWxLoginCallback().onAuthError(-1, "无法唤起微信登录");
        }
    }
}
