package com.solvera.xiti.uitls;

import com.solvera.xiti.R;

/**
 * 应用常量
 */
public class AppConstants {

    //结果码
    public static final int REQUEST_CODE_4000 = 4000; //应用未安装
    public static final int REQUEST_CODE_4004 = 4004; //网络请求或解析失败
    public static final int REQUEST_CODE_4005 = 4005; //微信分享失败
    public static final int REQUEST_CODE_4006 = 4006; //收益图分享失败
    public static final int REQUEST_CODE_4007 = 4007; //QQ分享失败
    public static final int REQUEST_CODE_4009 = 4009; //域名刷新成功
    public static final int REQUEST_CODE_601 = 601; //token无效或过期
    public static final int SHARE_CANCEL_CODE = 4008; //分享取消

    //文件路径（拼接在 getExternalFilesDir 之后）
    public static final String SHARE_DIR_PATH = "/share/";
    public static final String SHARE_INCOME_DIR_PATH = "/shareIncome/";
    public static final String UPGRADE_APK_PATH = "/upgrade/xiti.apk";
    public static final String APP_DIR_NAME = "xiti";

    //引导页图片
    public static final int[] GUIDE_IMAGES = {R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3};

    //标志值
    public static final String DEFAULT_ENABLED_FLAG = "1";
    public static final String FLAG_NONE = "1";
    public static final String IMG_DOWNLOAD_SUCCESS = "1"; //图片下载成功
    public static final String IMG_DOWNLOAD_FAILED = "2"; //图片下载失败
    public static final String INCOME_TYPE_TEXT = "1"; //收益图：文字层
    public static final String INCOME_TYPE_IMG = "0"; //收益图：图片层

    //服务端配置项 key（/app/appConfig 返回）
    public static final String APP_ICON_KEY = "APP_ICON";
    public static final String APP_UC_SITE_KEY = "APP_UC_SITE";
    public static final String MOBILE_DOMAIN_BACK_KEY = "MOBILE_DOMAIN_BACK";
    public static final String ARTICLE_USER_SHORT_URL_KEY = "ARTICLE_USER_SHORT_URL";
    public static final String ARTICLE_SHORT_URL_API_KEY = "ARTICLE_SHORT_URL_API";
    public static final String XCX_GZH_ID_KEY = "XCX_GZH_ID";
    public static final String MINI_PROGRAM_TYPE_KEY = "MINI_PROGRAM_TYPE";
    public static final String XCX_CJ_VERSION_KEY = "XCX_CJ_VERSION";
    public static final String XCX_CJ_URL_KEY = "XCX_CJ_URL";
    public static final String APP_DOWN_MSG_KEY = "APP_DOWN_MSG";
    public static final String CHECK_USE_INSTALLED_KEY = "CHECK_USE_INSTALLED";
    public static final String CLEAR_CACHE_KEY = "CLEAR_CACHE";
    public static final String SHARE_MINIPG_PLUGIN_KEY = "SHARE_MINIPG_PLUGIN";
    public static final String SHARE_WXFRIEND_PLUGIN_KEY = "SHARE_WXFRIEND_PLUGIN";
    public static final String SPECIAL_APPID_KEY_FRIEND = "SPECIAL_APPID_FRIEND";
    public static final String SPECIAL_APPID_KEY_CIRCLE = "SPECIAL_APPID_CIRCLE";
    public static final String WXLIMIT_ARTICLE_USER_SHORT_URL_KEY = "WXLIMIT_ARTICLE_USER_SHORT_URL";
}
