/*
 * Sets up the app process at start: it installs MultiDex, hands a custom init callback to
 * InitManager and runs the shared library's init, turns log printing off, then starts Umeng push,
 * starts the Xiaomi and Huawei push channels on a background thread, creates the Tencent instance
 * and passes it to ShareManager along with the WeChat and image-loader setup. The push token
 * arrives later through the register callback and is kept in PrefsManager.
 */
package com.solvera.xiti.app;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.solvera.xiti.ad.HeaderManager;
import com.solvera.xiti.ad.ShareManager;
import com.solvera.xiti.ad.UmengManager;
import com.solvera.xiti.uitls.AppConstants;
import com.v.service.lib.base.utils.PrefsManager;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.v.service.lib.base.app.VLibBaseApplication;
import com.v.service.lib.base.config.BaseDefaultConfig;
import com.v.service.lib.base.init.ICustomInitCallble;
import com.v.service.lib.base.init.InitManager;
import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.utils.StringUtil;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class LMApplication extends VLibBaseApplication {

    //  腾讯账号信息
    private Tencent tencent;

    /**
     * Callback consulted by InitManager; it only changes the default project name, which names the
     * cache folder, leaves both custom hooks empty and returns true from both need-default checks.
     */
    private ICustomInitCallble customInitCallback = new ICustomInitCallble() {
        @Override
        public void modifyDefaultConfig() {
            //使用项目名称作为文件夹 生成缓存文件
            BaseDefaultConfig.defaultProjectName.setDefaultValue(AppConstants.APP_DIR_NAME);

        }

        @Override
        public void customPreInit() {

        }

        @Override
        public void customInit() {

        }

        @Override
        public boolean isNeedDefaultInit() {
            return true;
        }

        @Override
        public boolean isNeedDefaultPreInit() {
            return true;
        }

    };

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after super.attachBaseContext so the extra dex files are loadable before
        // onCreate touches classes that may live in them.
        MultiDex.install(base);

    }

    @Override
    public void onCreate() {
        // The callback is set before super.onCreate() and InitManager.init() so it is already in
        // place whenever either of them consults it.
        InitManager.getInstance().setCustomInitCallable(customInitCallback);
        super.onCreate();
        InitManager.getInstance().init();
        Logger.setPrintLogFlag(false);

        //------------umeng push-----------------
        // 初始化友盟
        UMConfigure.init(this, null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
        // 注册第三方通道信息
        registerThirdPartyPush();
        // 注册推送服务，每次调用register方法都会回调该接口
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(final String info) {
                Log.i("LMApplication", "umengPushAgent.register success...info:" + info);
                // Empty tokens are not stored, so an earlier saved umengDeviceToken stays; the
                // failure path below saves nothing either and only logs.
                if (!StringUtil.isNull(info)) {
                    PrefsManager.getInstance().putString("umengDeviceToken", info);
                }
            }

            @Override
            public void onFailure(final String errCode, final String errDesc) {
                Log.i("LMApplication", "umengPushAgent.register onFailure...errorS:" + errCode + " ,errorS1:" + errDesc);
            }
        });
        //------------umeng push-----------------
        //---------umeng 点击消息回调监听  Begin--------------
        mPushAgent.setNotificationClickHandler(UmengManager.getInstance().getClickHandler());

        // 创建Tencent实例
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        ShareManager.getInstance().registerWxApp();
        ShareManager.getInstance().initImageLoader_config();

        ShareManager.getInstance().setTencent(tencent);

        HeaderManager.getInstance().startGyro();

    }

    private void registerThirdPartyPush() {
        //  在单独线程中注册小米和华为推送
        new Thread(new Runnable() {
            @Override
            public void run() {
                //  初始化小米push
                MiPushRegistar.register(LMApplication.this, "YOUR_MI_PUSH_APP_ID", "YOUR_MI_PUSH_APP_KEY");
                //  初始化华为Push
                HuaWeiRegister.register(LMApplication.this);
            }
        }).start();
    }

}
