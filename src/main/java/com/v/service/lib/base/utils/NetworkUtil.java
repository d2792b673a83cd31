package com.v.service.lib.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.v.service.lib.base.app.VLibBaseApplication;

/**
 * @description 网络状态工具类
 **/
public class NetworkUtil {

    /**
     * 是否有可用网络，context 为空时使用 Application
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            context = VLibBaseApplication.getInstance();
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
