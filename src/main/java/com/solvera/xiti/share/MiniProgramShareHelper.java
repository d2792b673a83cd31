package com.solvera.xiti.share;

import android.graphics.Bitmap;

import com.solvera.xiti.ad.ShareManager;
import com.solvera.xiti.app.LMApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.utils.WechatSp;
import com.v.service.lib.base.log.Logger;

import java.io.ByteArrayOutputStream;

/**
 * 小程序分享：直接通过微信SDK发送
 */
public class MiniProgramShareHelper {

    /**
     * 缩略图转byte[]（JPEG），可选择回收原图
     */
    public static byte[] toThumbBytes(Bitmap bmp, boolean recycle) {
        if (bmp == null || bmp.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 85, output);
        if (recycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * 以指定包名和appid发送小程序分享到微信好友
     */
    public static boolean shareMiniProgram(MiniProgramInfo info) {
        if (info == null) {
            return false;
        }
        try {
            WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
            miniProgramObject.userName = info.getUserName();
            miniProgramObject.path = info.getPath();
            miniProgramObject.miniprogramType = info.getMiniprogramType();

            WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
            msg.title = info.getMsgTitle();
            msg.description = info.getMsgDesc();
            msg.thumbData = info.getThumbData();

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;

            WechatSp.with(LMApplication.getInstance().getApplicationContext()).putWxAppPkgValue(info.getPackageName());
            WechatSp.with(LMApplication.getInstance().getApplicationContext()).putWxAppIdValue(info.getAppId());

            return ShareManager.getInstance().getWxApi().sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("MiniProgramShareHelper", "shareMiniProgram exception:" + e.getLocalizedMessage(), false);
            return false;
        }
    }
}
