package com.solvera.xiti.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.solvera.xiti.ad.ShareManager;
import com.solvera.xiti.app.LMApplication;
import com.solvera.xiti.request.callback.ValueCallback;
import com.solvera.xiti.request.response.AppIdInfo;
import com.solvera.xiti.request.response.CjInfo;
import com.solvera.xiti.request.response.CjInfoResponse;
import com.solvera.xiti.request.response.XcxShareInfo;
import com.solvera.xiti.uitls.AppConstants;
import com.v.service.lib.base.utils.PrefsManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.utils.WechatSp;
import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.ui.BaseActivity;
import com.v.service.lib.base.utils.FastJsonUtil;
import com.v.service.lib.base.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享底层工具类
 */
public class ShareUtils {

    /**
     * 通过Intent调起微信分享
     */
    public static void shareToWxIntent(int type, String title, Uri uri, ShareCallback callback) {
        // 判断是否安装了微信客户端
        if (!isAppInstalled("com.tencent.mm")) {
            // If the app is missing, the callback fails with 4000 and no intent is sent.
            if (callback != null)
                callback.onShareFailed(AppConstants.REQUEST_CODE_4000, "未安装微信客户端");
            return;
        }

        try {
            Intent intentShareWeixin = new Intent();
            // An explicit component in WeChat. If that activity is absent, startActivity throws
            // and the callback gets 4005.
            ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
	        intentShareWeixin.setComponent(componentName);
            intentShareWeixin.setAction(Intent.ACTION_SEND);
            intentShareWeixin.setType("image/*");
            // Type 2 sends the uri as a stream, and every other type sends the title as text.
            if (2 == type) {
                intentShareWeixin.putExtra(Intent.EXTRA_STREAM, uri);//分享的内容
            } else {
                intentShareWeixin.putExtra(Intent.EXTRA_TEXT, title);//分享的内容
            }

            // NEW_TASK is required because the activity is started from the application context.
            // The read grant lets the target open the content uri.
            intentShareWeixin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            LMApplication.getInstance().getApplicationContext().startActivity(intentShareWeixin);

            // Success here only means the activity was launched, not that the share finished.
            if (callback != null) {
                callback.onShareSuccess(null, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("ShareUtils", "intentShareToWXFriend exception....");
            if (callback != null) {
                callback.onShareFailed(AppConstants.REQUEST_CODE_4005, "未知错误 ");
            }
        }
    }

    /**
     * 通过Intent调起分享到QQ
     */
    public static void shareToQqIntent(int type, String title, Uri uri, ShareCallback callback) {
        if (!isAppInstalled("com.tencent.mobileqq")) {
            if (callback != null)
                callback.onShareFailed(AppConstants.REQUEST_CODE_4000, "未安装QQ客户端");
            return;
        }

        try {
            Intent intentShareQQ = new Intent();
            ComponentName componentName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            intentShareQQ.setComponent(componentName);
            intentShareQQ.setAction(Intent.ACTION_SEND);
            // The MIME type follows the type, so image for 2 and text otherwise.
            intentShareQQ.setType(2 == type ? "image/*" : "text/*");
            if (2 == type) {
                intentShareQQ.putExtra(Intent.EXTRA_STREAM, uri);//分享的内容
            } else {
                intentShareQQ.putExtra(Intent.EXTRA_TEXT, title);//分享的内容
            }

            // NEW_TASK is needed for the application-context start, and the read grant covers the
            // shared uri.
            intentShareQQ.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            LMApplication.getInstance().getApplicationContext().startActivity(intentShareQQ);

            if (callback != null)
                callback.onShareSuccess(null, null);

        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onShareFailed(AppConstants.REQUEST_CODE_4005, "未知错误 ");
            }
        }
    }

    /**
     * 调起QQ分享，分享到qq好友或者qq空间
     *
     * @param type          QQ分享类型
     * @param targetUrl     跳转链接
     * @param imageUrl      网络图片地址
     * @param title         标题
     * @param desc          摘要
     * @param imageLocalUrl 本地图片路径
     * @param callback      回调
     */
    public static void shareToQq(int type, String targetUrl, String imageUrl,
                                 String title, String desc, String imageLocalUrl,
                                 ShareCallback callback) {

        // QQ results go to ShareManager's QQ listener, so this callback only sees the start and a
        // failure.
        if (callback != null)
            callback.onShareStart(null, null);

        try {
            Bundle params = new Bundle();
            // Type 3 shares to a QQ friend. A local image replaces req_type with 5 and sends only
            // imageLocalUrl, dropping the title, summary and link.
            if (type == 3) {
                //分享到QQ好友
                params.putInt("req_type", 1);//分享的主要类型
                if (StringUtil.isNull(imageLocalUrl)) {
                    params.putString("title", title);
                    params.putString("summary", desc);
                    params.putString("targetUrl", targetUrl);
                    params.putString("imageUrl", imageUrl);
                } else {
                    params.putInt("req_type", 5);//分享的主要类型
                    params.putString("imageLocalUrl", imageLocalUrl);
                }
                ShareManager.getInstance().getTencent().shareToQQ(BaseActivity.getLastActivity(),
                        params, ShareManager.getInstance().getQqListener());
            } else {
                // Every other type goes to Qzone: a link post without a local image, or
                // publishToQzone with an empty summary when a local image is given.
                if (StringUtil.isNull(imageLocalUrl)) { //发送图文消息
                    params.putInt("req_type", 1); // 分享类型
                    params.putString("title", title);
                    params.putString("summary", desc);
                    params.putString("targetUrl", targetUrl);
                    ArrayList<String> imageUrls = new ArrayList<String>();
                    imageUrls.add(imageUrl);
                    params.putStringArrayList("imageUrl", imageUrls);
                    ShareManager.getInstance().getTencent().shareToQzone(BaseActivity.getLastActivity(), params, ShareManager.getInstance().getQqListener());
                } else { //发表说说
                    params.putInt("req_type", 3); // 分享类型
                    params.putString("summary", "");
                    ArrayList<String> imageUrls = new ArrayList<String>();
                    imageUrls.add(imageLocalUrl);
                    params.putStringArrayList("imageUrl", imageUrls);
                    ShareManager.getInstance().getTencent().publishToQzone(BaseActivity.getLastActivity(), params, ShareManager.getInstance().getQqListener());
                }
            }

        } catch (Exception e) {
            ShareManager.getInstance().reportError("QQ share type:" + type + " exception..." + e.getLocalizedMessage() + ",please check");
            e.printStackTrace();
            if (callback != null) {
                // Any exception is reported with the share type and surfaces as code 4007.
                callback.onShareFailed(AppConstants.REQUEST_CODE_4007, "未知错误 ");
            }
        }

    }

    public static void shareWebpageToWx(final WeakReference<Activity> activity, final String wxAppid,
                                        final String wxAppPackage, final int scene, final String title,
                                        final String desc, final String webUrl, Bitmap iconBitmap, String filePath,
                                        final ShareCallback callback){

        // An icon larger than 120 px on either side is scaled to exactly 120x120, so the aspect
        // ratio is not kept. If scaling fails, the original bitmap is used.
        if(iconBitmap != null && !iconBitmap.isRecycled()
                && (iconBitmap.getWidth() > 120 ||
                iconBitmap.getHeight() > 120)){
            try{
                iconBitmap = Bitmap.createScaledBitmap(iconBitmap, 120,
                        120, true);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        try {
            if (iconBitmap != null && !iconBitmap.isRecycled()) {
                Logger.i("ShareUtils", "wx share get iconBitmap w = " + iconBitmap.getWidth() + " ,h = " + iconBitmap.getHeight(), false);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        try {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            if(!StringUtil.isNull(filePath)){
                WXImageObject imageObject = new WXImageObject();
                imageObject.setImagePath(filePath);

                WXMediaMessage msg = new WXMediaMessage(imageObject);
                try{
                    Bitmap bmp = BitmapFactory.decodeFile(filePath);
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                    msg.setThumbImage(thumbBmp);
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    msg.setThumbImage(iconBitmap);
                }

                // The current time in milliseconds, as a string, tags the request.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = scene;
            }else {
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = webUrl;

                WXMediaMessage msg = new WXMediaMessage(webpageObject);
                msg.title = title;
                msg.description = desc;

                try {
                    // With needRecycle true, iconBitmap is recycled here. A null or recycled icon
                    // throws, and then the shared logo is used without recycling it.
                    msg.thumbData = bitmapToPngBytes(iconBitmap, true);
                }catch (Exception e) {
                    e.printStackTrace();
                    msg.thumbData = bitmapToPngBytes(ShareManager.getInstance().getShareLogoBitmap(),
                            false);
                }

                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = scene;
            }

            if(callback != null) {
                callback.onShareStart(wxAppid, wxAppPackage);
            }

            // Package and appid are stored before sendReq so they are already in place when the
            // request is sent.
            WechatSp.with(LMApplication.getInstance().getApplicationContext()).putWxAppPkgValue(wxAppPackage);
            WechatSp.with(LMApplication.getInstance().getApplicationContext()).putWxAppIdValue(wxAppid);

            // true only means the request was handed to WeChat. onShareSuccess does not confirm
            // the user completed the share.
            boolean ret = ShareManager.getInstance().getWxApi().sendReq(req);
            if(callback != null){
                if(ret){
                    callback.onShareSuccess(wxAppid, wxAppPackage);
                }else{
                    callback.onShareFailed(AppConstants.REQUEST_CODE_4005, "无法唤起微信分享");
                }
            }

            // Upload happens only after a successful send and only when a shareH5Sid is stored.
            // The last argument is "1" for this direct route and "2" for the helper-app route.
            if(ret) {
                final String shareH5Sid = PrefsManager.getInstance().getString("shareH5Sid", null);
                if(!StringUtil.isNull(shareH5Sid)) {
                    ShareManager.getInstance().uploadSharePackage(wxAppPackage, wxAppid, shareH5Sid, "1");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            ShareManager.getInstance().reportError("WX share init SendMessageToWX.Req exception..." + e.getLocalizedMessage() + ",please check");
            if(callback != null) {
                callback.onShareFailed(AppConstants.REQUEST_CODE_4005, "未知错误 ");
            }
        }finally {
            try {
                // Runs on every path, so the bitmap passed in, or its 120x120 copy, is recycled
                // here. Callers must not draw or reuse it after this call.
                if (iconBitmap != null && !iconBitmap.isRecycled()) {
                    iconBitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void shareToWx(final Activity activity, final int type, final String title, final String desc,
                                 final String webUrl, final Bitmap iconBitmap, final String filePath,
                                 final ShareCallback callback){

        try {
            if (isAppInstalled("com.tencent.mm")) {
                // Type 8 is routed to the mini program share and skips the appid lookup.
                if(type == 8){ //小程序分享
                    shareToMiniProgram(webUrl, iconBitmap, title, desc, callback);
                }else {
                    String wxAppid = null;
                    String wxAppPackage = null;
                    String special = null;
                    boolean findApp = false;

                    List<AppIdInfo> appIdInfoList = ShareManager.getInstance().getShareAppidInfoList(type);
                    if(appIdInfoList != null && !appIdInfoList.isEmpty()) {
                        // The first installed package in list order wins, so the list order sets
                        // the priority.
                        for (AppIdInfo appIdInfo: appIdInfoList){
                            if(isAppInstalled(appIdInfo.getPackagename())){
                                wxAppid = appIdInfo.getAppid();
                                wxAppPackage = appIdInfo.getPackagename();
                                special = appIdInfo.getSpecial();
                                findApp = true;
                                break;
                            }
                        }
                    }

                    // Type 1 asks for special type "2", and every other type asks for "1". Type 1
                    // is also the "wxcircle" target in shareToWxFriendWithPluginApp.
                    String specialType = 1 == type? "2": "1";
                    // Copies the values so the anonymous callback can capture them; they must be
                    // effectively final.
                    final String finalSpecial = special;
                    final boolean finalFindApp = findApp;
                    final String finalWxAppid = wxAppid;
                    final String finalWxAppPackage = wxAppPackage;
                    ShareManager.getInstance().getSpecialAppidInfo(specialType, wxAppPackage, new ValueCallback<AppIdInfo>() {

                        @Override
                        public void onData(AppIdInfo appIdInfo) {
                            Logger.i("ShareUtils", "check spicial id success, info:" + appIdInfo, false);
                            String sharePluginFlag = PrefsManager.getInstance().getString(AppConstants.SHARE_WXFRIEND_PLUGIN_KEY, null);
                            // The helper app is used only when the first installed entry had
                            // special "2" and the plugin flag is enabled. special stays null if no
                            // entry was installed.
                            if("2".equals(finalSpecial) && AppConstants.DEFAULT_ENABLED_FLAG.equals(sharePluginFlag)){
                                // The url argument only needs to be non-empty to pass the check.
                                // The local version compared here is the one stored by the most
                                // recent isAppInstalled call made during the appid lookup.
                                if(checkIfNeedUpgradePlugin(appIdInfo.getVersion(), "test")){
                                    ShareManager.getInstance().checkSharePluginUpgrade(appIdInfo.getPackagename(), new ValueCallback<CjInfoResponse>() {
                                        @Override
                                        public void onData(CjInfoResponse cjInfoResponse) {
                                            if (callback != null) {
                                                callback.onShareFailed(AppConstants.REQUEST_CODE_4005, "请先升级分享助手");
                                            }
                                        }

                                        @Override
                                        public void onCode(int code, String msg) {
                                            shareWebpageToWx(new WeakReference<Activity>(activity), appIdInfo.getAppid(),
                                                    appIdInfo.getPackagename(), type, title, desc, webUrl, iconBitmap, filePath, callback);
                                        }
                                    });

                                }else{
                                    shareToWxFriendWithPluginApp(appIdInfo.getAppid(), appIdInfo.getPackagename(),
                                            type, title, desc, webUrl, iconBitmap, filePath, callback);
                                }
                            }else {
                                // The share type is passed through as the WeChat scene value.
                                shareWebpageToWx(new WeakReference<Activity>(activity), appIdInfo.getAppid(),
                                        appIdInfo.getPackagename(), type, title, desc, webUrl, iconBitmap, filePath, callback);
                            }
                        }

                        @Override
                        public void onCode(int code, String msg) {
                            Logger.i("ShareUtils", "check spicial id failed, errorCode:" + code + " ,msg:" + msg, false);
                            // If the special lookup fails, fall back to the first installed entry
                            // found above. If none is installed but the list is non-empty, fail
                            // and start downloadUcApp(false). An empty list is reported as an
                            // error.
                            if(finalFindApp){
                                shareWebpageToWx(new WeakReference<Activity>(activity), finalWxAppid,
                                        finalWxAppPackage, type, title, desc, webUrl, iconBitmap, filePath, callback);
                            }else {
                                if(appIdInfoList != null && !appIdInfoList.isEmpty()){
                                    if(callback != null) {
                                        callback.onShareFailed(AppConstants.REQUEST_CODE_4005, "未找到可分享的应用");
                                    }

                                    ShareManager.getInstance().downloadUcApp(false);
                                }else {
                                    ShareManager.getInstance().reportError("WX share no appidInfoList,can not share...,please check");
                                    if(callback != null) {
                                        callback.onShareFailed(AppConstants.REQUEST_CODE_4005, "未知错误 ");
                                    }
                                }
                            }
                        }
                    });
                }
            }else{
                ShareManager.getInstance().reportError("WX share not find WXApp,can not share,please check");
                if(callback != null){
                    callback.onShareFailed(AppConstants.REQUEST_CODE_4000, "未安装微信客户端");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if(callback != null) {
                callback.onShareFailed(AppConstants.REQUEST_CODE_4005, "未知错误 ");
            }
        }

    }

    /**
     * 转成PNG格式的byte[]，可选择回收原图
     */
    public static byte[] bitmapToPngBytes(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. A null bitmap throws a
        // NullPointerException to the caller.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle)
        {
            // Safe to recycle because the pixels are already compressed into output.
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try
        {
            output.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 判断App是否安装在本机
     */
    public static boolean isAppInstalled(String packagename){
        if(StringUtil.isNull(packagename)){
            return false;
        }

        try {
            // The full installed-package scan runs only when this flag is enabled. If it is off,
            // or the package is not in the list, the direct lookup below still runs. Both paths
            // write the matched versionName to "sharePluginLocalVersion", even for packages like
            // com.tencent.mm.
            String checkInstalledFlag = PrefsManager.getInstance().getString(AppConstants.CHECK_USE_INSTALLED_KEY, null);
            if(AppConstants.DEFAULT_ENABLED_FLAG.equals(checkInstalledFlag)){ //遍历已安装应用列表
                List<PackageInfo> packageInfoList = LMApplication.getInstance().getApplicationContext()
                        .getPackageManager().getInstalledPackages(0);
                if(packageInfoList != null){
                    for (int i = 0; i < packageInfoList.size(); i++){
                        if(packageInfoList.get(i).packageName.equals(packagename)){
                            Logger.i("ShareUtils", "exist app:" + packagename, false);
                            Logger.i("ShareUtils", "sharePlugin app version:" + packageInfoList.get(i).versionName, false);
                            PrefsManager.getInstance().putString("sharePluginLocalVersion",
                                    packageInfoList.get(i).versionName);
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(hasPackage(packagename)){ //按包名直接查询
            return true;
        }

        Logger.i("ShareUtils", "not exist app:" + packagename, false);
        return false;
    }

    private static boolean hasPackage(String pkg){
        if(StringUtil.isNull(pkg)){
            return false;
        }

        boolean ret = false;
        try{
            PackageInfo info = LMApplication.getInstance().getApplicationContext()
                    .getPackageManager().getPackageInfo(pkg, 256);
            // A package that is not installed throws and is logged, so ret stays false.
            ret = (info != null && info.packageName.equals(pkg));
            if(ret) {
                Logger.i("ShareUtils", "sharePlugin app version:" + info.versionName, false);
                PrefsManager.getInstance().putString("sharePluginLocalVersion",
                        info.versionName);
            }
        }catch (Exception e){
            Logger.i("ShareUtils", "hasPackage app:"+pkg+ "  check exception....", false);
        }
        Logger.i("ShareUtils", "hasPackage app:"+pkg+ "  ,ret:"+ret, false);
        return ret;
    }

    /**
     * 调起小程序分享
     * @param url 网页链接
     * @param iconBitmap 分享icon
     * @param title 标题
     * @param desc 描述
     * @param xcxInfo 小程序信息
     * @param pluginFlag 是否使用分享助手
     * @param sharePackage 分享使用的包名
     * @param shareAppId 分享使用的appid
     * @return 是否已发送
     */
    public static boolean shareToMiniProgramWithConfig(String url, Bitmap iconBitmap,
                                     String title, String desc, XcxShareInfo xcxInfo, String pluginFlag,
                                                    String sharePackage, String shareAppId) {

        String userName = xcxInfo.getWxcode();
        int miniprogramType = xcxInfo.getMiniProgramType();

        String shareH5Sid = PrefsManager.getInstance().getString("shareH5Sid", null);
        // Missing prefs concatenate as the text "null". For example, sid "abc" and aid "7" give
        // "pages/details/details?sid=abc&aid=7".
        String path = "pages/details/details?sid=" + shareH5Sid + "&aid=" +
                PrefsManager.getInstance().getString("shareH5Aid", null);
        MiniProgramInfo miniProgramInfo = new MiniProgramInfo();
        miniProgramInfo.setAppId(shareAppId);
        miniProgramInfo.setPackageName(sharePackage);
        miniProgramInfo.setUserName(userName);
        miniProgramInfo.setPath(path);
        miniProgramInfo.setMiniprogramType(miniprogramType);
        miniProgramInfo.setMsgTitle(title);
        miniProgramInfo.setMsgDesc(desc);
        if(iconBitmap != null){
            miniProgramInfo.setThumbData(MiniProgramShareHelper.toThumbBytes(iconBitmap, true));
        }

        boolean sendResult;
        if(AppConstants.DEFAULT_ENABLED_FLAG.equals(pluginFlag)){ //插件
            sendResult = shareToMiniProgramWithPluginApp(miniProgramInfo,
                    ShareManager.getInstance().getSharePluginPackage(sharePackage));
            Logger.i("ShareUtils", "shareToMiniProgram send intent finish....", false);
        }else {
            sendResult = MiniProgramShareHelper.shareMiniProgram(miniProgramInfo);
            Logger.i("ShareUtils", "shareToMiniProgram send req finish....", false);
        }

        // Defaults to rule 1, and an unparseable pref keeps 1. Only rule 1 records the wxcode as
        // lastUsedXcxId.
        int sendRuletype = 1;
        String sendRuletypeStr = PrefsManager.getInstance().getString("xcxShareRuleType", "1");
        try {
            sendRuletype = Integer.valueOf(sendRuletypeStr);
        }catch (Exception e){
            e.printStackTrace();
        }

        if(sendRuletype == 1){
            PrefsManager.getInstance().putString("lastUsedXcxId", userName);
        }

        // Reports mpcode and wxcode, with "2" when pluginFlag is "1" and "1" otherwise, and only
        // after a successful send.
        if(!StringUtil.isNull(shareH5Sid) && sendResult) {
            ShareManager.getInstance().uploadSharePackage(xcxInfo.getMpcode(), xcxInfo.getWxcode(),
                    shareH5Sid, "1".equals(pluginFlag)? "2": "1");
        }

        return sendResult;
    }

    private static boolean shareToMiniProgramWithPluginApp(MiniProgramInfo miniProgramInfo,
                                     String sharePluginPackage){
        // Returns false without launching anything when either argument is missing.
        if(miniProgramInfo == null || StringUtil.isNull(sharePluginPackage)){
            Logger.i("ShareUtils", "shareToMiniProgramWithPluginApp params is null，can not share.", false);
            return false;
        }

        boolean ret = true;
        try{
            String miniprogramStr = FastJsonUtil.toJson(miniProgramInfo);

            Intent intent = new Intent(Intent.ACTION_MAIN);
            // The helper's entry activity is expected at <package>.MainActivity and is launched
            // through a chooser titled "分享".
            ComponentName classname = new ComponentName(sharePluginPackage, sharePluginPackage + ".MainActivity");
            intent.setComponent(classname);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("s_mode", "origin");
            intent.putExtra("s_target", "wxminipg");
            intent.putExtra("share_info", miniprogramStr);
            BaseActivity.getLastActivity().startActivity(Intent.createChooser(intent, "分享"));

            Logger.i("ShareUtils", "shareToMiniProgramWithPluginApp send intent finish....", false);

        }catch (Exception e){
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }

    private static void shareToWxFriendWithPluginApp(String wxAppid, String wxAppPackage, int type,
                                             String title, String desc, String webUrl,
                                             Bitmap iconBitmap, String filePath,
                                             ShareCallback callback){

        boolean sendResult = true;
        WxPluginShareInfo wxPluginShareInfo = new WxPluginShareInfo();
        wxPluginShareInfo.setAppId(wxAppid);
        wxPluginShareInfo.setPackageName(wxAppPackage);
        wxPluginShareInfo.setType(type);
        wxPluginShareInfo.setShareUrl(webUrl);
        wxPluginShareInfo.setShareTitle(title);
        wxPluginShareInfo.setShareContent(desc);
        // The icon bytes become the thumbnail. If the image file cannot be decoded, the same bytes
        // are reused as the image data.
        wxPluginShareInfo.setThumbData(MiniProgramShareHelper.toThumbBytes(iconBitmap, true));
        if(!StringUtil.isNull(filePath)){
            try{
                Bitmap bmp = BitmapFactory.decodeFile(filePath);
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                wxPluginShareInfo.setImgData(MiniProgramShareHelper.toThumbBytes(thumbBmp, true));
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }catch (Exception e){
                e.printStackTrace();
                wxPluginShareInfo.setImgData(wxPluginShareInfo.getThumbData());
            }
        }

        try{
            String wxPluginInfoStr = FastJsonUtil.toJson(wxPluginShareInfo);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName classname = new ComponentName(wxAppPackage, wxAppPackage + ".MainActivity");
            intent.setComponent(classname);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Type 1 goes to "wxcircle" and every other type to "wxfriend".
            String sTarget = type == 1? "wxcircle": "wxfriend";
            intent.putExtra("s_mode", "origin");
            intent.putExtra("s_target", sTarget);
            intent.putExtra("share_info", wxPluginInfoStr);
            BaseActivity.getLastActivity().startActivity(Intent.createChooser(intent, "分享"));
            Logger.i("ShareUtils", "shareToWxFriendWithPluginApp send intent finish....", false);

        }catch (Exception e){
            sendResult = false;
            e.printStackTrace();
        }

        if(callback != null){
            if(sendResult){
                callback.onShareSuccess(wxAppid, wxAppPackage);
            }else{
                // This failure code is the literal 404, not one of the AppConstants codes.
                callback.onShareFailed(404, "无法唤醒分享助手");
            }
        }

        // Upload is marked "2" for the helper-app route.
        if(sendResult) {
            final String shareH5Sid = PrefsManager.getInstance().getString("shareH5Sid", null);
            if(!StringUtil.isNull(shareH5Sid)) {
                ShareManager.getInstance().uploadSharePackage(wxAppPackage, wxAppid, shareH5Sid, "2");
            }
        }
    }

    /**
     * 调起小程序分享
     * @param url 网页链接
     * @param iconBitmap 分享icon
     * @param title 标题
     * @param desc 描述
     * @param callback 回调
     */
    public static void shareToMiniProgram(String url, Bitmap iconBitmap,
                                                 String title, String desc, ShareCallback callback){

        XcxShareInfo xcxInfo = ShareManager.getInstance().getCurXcxShareInfo();
        // A missing wxcode stops the share before any prefs are read or written.
        if(xcxInfo == null || StringUtil.isNull(xcxInfo.getWxcode())){
            if(callback != null)
                callback.onShareFailed(AppConstants.REQUEST_CODE_4005,"小程序信息异常，无法分享！");
            return;
        }

        boolean hasSend = false;
        String sMsg = "未知错误！";
        String pluginFlag = PrefsManager.getInstance().getString(AppConstants.SHARE_MINIPG_PLUGIN_KEY, null);
        if(AppConstants.DEFAULT_ENABLED_FLAG.equals(pluginFlag)){ //插件

            // Clears the stored helper version so a value left by an earlier check cannot feed
            // checkIfNeedUpgradePlugin; the loop below stores it again for the first cj package
            // found installed.
            PrefsManager.getInstance().putString("sharePluginLocalVersion", null);

            CjInfo shareCj = null;
            if(xcxInfo.getCjList() != null && !xcxInfo.getCjList().isEmpty()) {
                for (CjInfo cj : xcxInfo.getCjList()) {
                    if (isAppInstalled(cj.getCjpackage())) {
                        shareCj = cj;
                        break;
                    }
                }
            }

            // The first installed cj entry is used. Its version, stored by isAppInstalled just
            // above, decides whether an upgrade is required.
            if(shareCj != null){
                if(checkIfNeedUpgradePlugin(shareCj.getCjversion(), shareCj.getCjurl())){
                    sMsg = "请先升级分享助手！";

                    // The upgrade path never sends, so hasSend stays false and the callback
                    // receives the upgrade message.
                    ShareManager.getInstance().showSharePluginDownloadDialog(shareCj.getLowinstall(),
                            shareCj.getCjurl(), shareCj.getDownoption(), null);
                }else{
                    hasSend = shareToMiniProgramWithConfig(url, iconBitmap, title, desc,
                            xcxInfo, pluginFlag, shareCj.getCjpackage(), shareCj.getCjappid());

                }
            }else {
                // With no helper installed, a download prompt is shown for the first cj entry, and
                // the callback still reports failure.
                sMsg = "请先安装分享助手！";

                CjInfo mainCj = null;
                if(xcxInfo.getCjList() != null && !xcxInfo.getCjList().isEmpty()){
                    mainCj = xcxInfo.getCjList().get(0);
                }

                checkThenShareToMiniProgram(mainCj);
            }

        }else {
            // Without the helper, the app's own package and its configured appid are used.
            hasSend = shareToMiniProgramWithConfig(url, iconBitmap, title, desc, xcxInfo, pluginFlag,
                    LMApplication.getInstance().getPackageName(), "YOUR_WECHAT_APP_ID");
        }

        if(callback != null){
            if(hasSend){
                callback.onShareSuccess(null, null);
            }else{
                callback.onShareFailed(AppConstants.REQUEST_CODE_4005, sMsg);
            }
        }
    }

    private static void checkThenShareToMiniProgram(CjInfo mainCj){
        if(mainCj == null){
            return;
        }

        String downType = mainCj.getDownoption();
        if(StringUtil.isNull(downType)){
            // An empty download option is treated as "1".
            downType = "1";
        }
        Logger.i("ShareUtils", "checkThenShareToMiniProgram downType:" + downType, false);

        boolean needShowInUcDialog = "com.youguo.wz.shareplugin".equals(ShareManager.getInstance()
                .getSharePluginPackage(mainCj.getCjpackage())) &&
                "1".equals(downType);

        if(needShowInUcDialog){
            BaseActivity.getLastActivity().showProgress();
            final String fileName = System.currentTimeMillis() + "_wzshareplugin.apk";
            String apkPath = LMApplication.getInstance().getExternalFilesDir(null).getPath()
                    + File.pathSeparator + fileName;
            BaseActivity.getLastActivity().dismissProgress();

            // With no download url, a toast is shown instead of the download dialog.
            if(StringUtil.isNull(mainCj.getCjurl())){
                BaseActivity.getLastActivity().showToastTip("分享失败，无法安装分享助手！");
            }else {
                ShareManager.getInstance().showSharePluginDownloadDialog(mainCj.getNoinstall(), mainCj.getCjurl(), mainCj.getDownoption(), null);
            }
        }else {
            if(StringUtil.isNull(mainCj.getCjurl())){
                BaseActivity.getLastActivity().showToastTip("分享失败，无法下载安装分享助手！");
            }else {
                ShareManager.getInstance().showSharePluginDownloadDialog(mainCj.getNoinstall(), mainCj.getCjurl(), mainCj.getDownoption(), null);
            }
        }
    }

    /**
     * True only when a local version was recorded, the portal version and url are both non-empty,
     * and compareVersion(local, portal) returns 1 or more. The local version is whatever
     * isAppInstalled or hasPackage last stored under "sharePluginLocalVersion", so an
     * installed-package check must run right before this.
     */
    private static boolean checkIfNeedUpgradePlugin(String portalVersion, String url){

        String localVersion = PrefsManager.getInstance().getString("sharePluginLocalVersion", null);
        Logger.i("ShareUtils", "checkIfNeedUpgradePlugin localVersion:" + localVersion+ " ,portalVersion:" + portalVersion+ " ,url:" + url, false);
        boolean ret = !StringUtil.isNull(localVersion)
                && !StringUtil.isNull(portalVersion)
                && !StringUtil.isNull(url)
                && ShareManager.getInstance().compareVersion(localVersion, portalVersion) >= 1;
        Logger.i("ShareUtils", "checkIfNeedUpgradePlugin ret:" + ret, false);
        return ret;
    }
}
