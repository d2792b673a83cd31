/*
 * Connects the app to the Umeng push SDK and handles what happens after a notification is tapped.
 * Each tap callback in clickHandler passes a type code and the message to parsePushMessage. That
 * method copies the message extras into PrefsManager, then may refresh the open MainActivity or
 * start WelcomeActivity. Separately, setLoginAlias binds the stored "huizLoginUid" as an alias,
 * and sendDeviceInfo reports device facts as tags through addTags, which calls queryTags after
 * each add. All calls share one lazily created singleton that holds one PushAgent.
 */
package com.solvera.xiti.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.solvera.xiti.activity.MainActivity;
import com.solvera.xiti.activity.WelcomeActivity;
import com.solvera.xiti.app.LMApplication;
import com.v.service.lib.base.utils.PrefsManager;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;
import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.process.ProcessServiceFactory;
import com.v.service.lib.base.ui.BaseActivity;
import com.v.service.lib.base.utils.StringUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 友盟推送
 *
 */
public class UmengManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static UmengManager instance;
    /**
     * Obtained from the application context in the constructor, so it does not hold a reference to
     * any Activity.
     */
    private PushAgent pushAgent;

    /**
     * Each override calls parsePushMessage before the SDK's default action, so the scheme values
     * are already in preferences when that action runs. The type codes are 1 for launchApp, 2 for
     * openUrl, 3 for openActivity and 4 for a custom action.
     */
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler(){
        @Override
        public void launchApp(Context context, UMessage uMessage) {
            Logger.i("UmengManager", "notificationClickHandler launcherApp....", false);
            parsePushMessage(1, uMessage);
            super.launchApp(context, uMessage);
        }

        @Override
        public void openUrl(Context context, UMessage uMessage) {
            Logger.i("UmengManager", "notificationClickHandler openUrl....", false);
            parsePushMessage(2, uMessage);
            super.openUrl(context, uMessage);
        }

        @Override
        public void openActivity(Context context, UMessage uMessage) {
            Logger.i("UmengManager", "notificationClickHandler openActivity....", false);
            parsePushMessage(3, uMessage);
            super.openActivity(context, uMessage);
        }

        @Override
        public void dealWithCustomAction(Context context, UMessage uMessage) {
            Logger.i("UmengManager", "notificationClickHandler dealWithCustomAction....", false);
            parsePushMessage(4, uMessage);
            super.dealWithCustomAction(context, uMessage);
        }
    };


    /**
     * Needs LMApplication.getInstance() to be non-null, so the first getInstance call must come
     * after the application object exists.
     */
    private UmengManager() {
        pushAgent = PushAgent.getInstance(LMApplication.getInstance().getApplicationContext());
    }

    /**
     * Synchronized so that two threads calling this at the same time cannot create two managers
     * with separate push agents.
     */
    public static synchronized UmengManager getInstance() {
        if (instance == null) {
            instance = new UmengManager();
        }
        return instance;
    }


    /**
     * 设置账号绑定
     */
    public void setLoginAlias() {
        try {
            // If no uid is stored, null is passed straight to setAlias. The callback only logs the
            // result, and any thrown exception is printed and ignored.
            String uid = PrefsManager.getInstance().getString("huizLoginUid", null);
            pushAgent.setAlias(uid, "huizhuan_uid",
                    new UTrack.ICallBack(){
                        @Override
                        public void onMessage(boolean isSuccess, String message) {
                            Logger.i("UmengManager", "setAlias onMessage isSuccess:"+
                                    isSuccess+" msg:"+message, false);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the one handler built with this manager, so every caller gets the same instance.
     */
    public UmengNotificationClickHandler getClickHandler() {
        return clickHandler;
    }


    /**
     * Copies the push extras into preferences, then decides whether to navigate. For example,
     * extras {type: "x", params: "y"} store welcomeSchemeType="x" and welcomeSchemeParams="y".
     * With type 2, that leads to openMainActivity(2).
     */
    public void parsePushMessage(int type, UMessage uMessage) {
        Logger.i("UmengManager", "parsePushMessage title:"+uMessage.title+
                " ,text:"+uMessage.text+" ,extra:"+uMessage.extra+" ,url:"+uMessage.url+
                " ,activity:"+uMessage.activity+" ,custom:"+uMessage.custom, false);
        // A null or empty extras map skips the copy, but the navigation check below still runs.
        if (uMessage.extra != null && uMessage.extra.size() > 0) {
            Iterator entries = uMessage.extra.entrySet().iterator();
            while (entries.hasNext()) {
                try {
                    // The casts sit inside the per-entry try, so an entry whose key or value is
                    // not a String is logged and skipped without stopping the rest.
                    Map.Entry entry = (Map.Entry) entries.next();
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    Logger.i("UmengManager", "parsePushMessage extra key:" + key + " ,value:" + value, false);
                    // Blank keys and blank values are never written, so an empty value does not
                    // clear an earlier stored one.
                    if (StringUtil.isNull(key) || StringUtil.isNull(value)) {
                        continue;
                    }
                    // Only "type" and "params" are renamed. Every other key is stored under its
                    // own name and can overwrite an unrelated preference with the same key.
                    if ("type".equals(key)) {
                        PrefsManager.getInstance().putString("welcomeSchemeType", value);
                    } else if ("params".equals(key)) {
                        PrefsManager.getInstance().putString("welcomeSchemeParams", value);
                    } else {
                        PrefsManager.getInstance().putString(key, value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        // Read back from preferences rather than from this message, so params saved by an earlier
        // push also allow navigation.
        String schemeParams = PrefsManager.getInstance().getString("welcomeSchemeParams", null);
        // Taps of type 3 (openActivity) never navigate from here, even when params are present.
        if (StringUtil.isNull(schemeParams) || (type == 3)) {
            return;
        }
        openMainActivity(type);
    }


    /**
     * If MainActivity is still the last live activity, it is refreshed in place. Otherwise
     * WelcomeActivity is started, except for type 1.
     */
    private void openMainActivity(int type) {
        try {
            if (!BaseActivity.isLastActivityFinish() &&
                    (BaseActivity.getLastActivity() instanceof MainActivity)) {
                ((MainActivity) BaseActivity.getLastActivity()).refreshHomePage(false);
            } else if (type != 1) {//launchApp由友盟默认动作启动应用
                Context context = LMApplication.getInstance().getApplicationContext();
                // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called on the
                // application context, not on an Activity.
                context.startActivity(new Intent(context, WelcomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 以标签形式上报设备信息
     */
    public void sendDeviceInfo() {
        try {
            // String concatenation turns a null value into the text "null". For example, with no
            // stored uid the tag becomes "uid_null".
            addTags("app_module_huizhuanandroid",
                    "app_version_"+ ProcessServiceFactory.getProcessService().getVersionName(),
                    "device_type_android",
                    "device_model_"+ Build.MODEL,
                    "device_os_version_"+ Build.VERSION.RELEASE,
                    "channel_"+ ShareManager.getInstance().getAppMetaValue("UMENG_CHANNEL"),
                    "uid_"+ PrefsManager.getInstance().getString("huizLoginUid", null),
                    "device_brand_"+ Build.BRAND);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Null or empty varargs return without contacting the tag manager. Any exception is printed
     * and ignored.
     */
    public void addTags(String ...tags) {
        try {
            if (tags == null || tags.length <= 0) {
                return;
            }
            pushAgent.getTagManager().addTags(new TagManager.TCallBack(){
                        @Override
                        public void onMessage(boolean isSuccess, ITagManager.Result result) {
                            Logger.i("UmengManager", "addTags isSuccess:"+ isSuccess+" ,result:"+result, false);
                            // Runs after every add, successful or not, so the log shows the
                            // device's current tag list.
                            queryTags();
                        }
                    },
                    tags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the current tags asynchronously and only logs them. Nothing is returned or stored.
     */
    public void queryTags() {
        try {
            pushAgent.getTagManager().getTags(new TagManager.TagListCallBack() {
                @Override
                public void onMessage(boolean isSuccess, List<String> result) {
                    Logger.i("UmengManager", "getTags isSuccess:"+ isSuccess+" ,result:"+result, false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
