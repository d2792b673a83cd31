// Stand-in for the Umeng push/analytics SDK (com.umeng), the members the app calls: not the real SDK.
// register() delivers a generated device token through the callback, posted on the main looper (the SDK answers
// asynchronously); an alias is accepted when not empty. Token, alias and click handler are readable by tests.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.message.tag.TagManager;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private final String deviceToken = ("Am" + UUID.randomUUID() + UUID.randomUUID()).replace("-", "").substring(0, 44);
    private final TagManager tagManager = new TagManager();
    private UmengNotificationClickHandler clickHandler;
    public String alias;
    public String aliasType;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(final IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }

    public String getRegistrationId() {
        return deviceToken;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return clickHandler;
    }

    public void setAlias(final String alias, final String aliasType, final UTrack.ICallBack callBack) {
        final boolean ok = !TextUtils.isEmpty(alias) && !TextUtils.isEmpty(aliasType);
        if (ok) {
            this.alias = alias;
            this.aliasType = aliasType;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onMessage(ok, ok ? "" : "alias or aliasType is empty");
            }
        });
    }

    public TagManager getTagManager() {
        return tagManager;
    }
}
