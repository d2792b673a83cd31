/*
 * Keeps one shared instance that asks for Android runtime permissions and reports the result
 * through a single stored callback. requestPermissions saves the callback and either reports at
 * once or starts the system request. The activity must then pass its result to
 * onRequestPermissionsResult, which calls that callback with the granted or denied names. A later
 * requestPermissions call replaces the stored callback, so only the newest caller is notified.
 */
package com.v.service.lib.base.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    private static PermissionManager permissionUtils;

    public static final int VS_PERMISSION_SETTING_REQ_CODE = 1001;
    /**
     * Request code that onRequestPermissionsResult matches; results with any other code are
     * ignored.
     */
    private static final int VS_PERMISSION_REQ_CODE = 100;

    private static final String TAG = "PermissionUtils";

    /**
     * Static and shared by every caller: true sends denials to onNeverAskAgain, false sends them
     * to onDenied.
     */
    public static boolean showSystemSetting = true;

    private PermissionCallback mPermissionsResult;

    private PermissionManager() {
    }

    public static synchronized PermissionManager getInstance() {
        if (permissionUtils == null) {
            permissionUtils = new PermissionManager();
        }
        return permissionUtils;
    }

    /**
     * 申请权限
     *
     * @param permission 系统权限申请string 参数 String[] perm = new String[]{Manifest.permission.CAMERA,...}
     */
    public void requestPermissions(Activity activity, String[] permission, PermissionCallback permissionsResult) {
        this.mPermissionsResult = permissionsResult;

        // Before API 23 permissions are granted at install time, so all of them are reported as
        // granted without a check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //6.0才用动态权限
            if (mPermissionsResult != null) {
                mPermissionsResult.onGranted(permission);
            }
            return;
        }

        //逐个判断哪些权限未授予，未授予的权限存储到requestPermissions中
        List<String> requestPermissions = new ArrayList<>();
        for (int i = 0; i < permission.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, permission[i]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions.add(permission[i]);
            }
        }

        //申请权限
        if (requestPermissions.size() > 0) {//有权限没有通过，需要申请
            // The full input array is requested, not only the missing names, so the result and
            // callback include names that were already granted.
            ActivityCompat.requestPermissions(activity, permission, VS_PERMISSION_REQ_CODE);
        } else {
            //说明权限都已经通过，可以做你想做的事情去
            if (mPermissionsResult != null) {
                mPermissionsResult.onGranted(permission);
            }
        }
    }

    public boolean chekIfHadPermission(Context context, String permission) {
        boolean ret = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //6.0才用动态权限
            return true;
        }
        try {
            // If the check throws, ret keeps its initial value, so the method returns true.
            ret = (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "chekIfHadPermission permission:" + permission + " ,ret:" + ret);
        return ret;
    }

    /**
     * 请求权限后回调的方法
     *
     * @param requestCode  是我们自己定义的权限请求码
     * @param permissions  是我们请求的权限名称数组
     * @param grantResults 是我们在弹出页面后是否允许权限的标识数组，数组的长度对应的是权限
     *                     的个数，0表示允许，-1表示拒绝 [PERMISSION_GRANTED，PERMISSION_DENIED]
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (VS_PERMISSION_REQ_CODE == requestCode) {
            boolean hasPermissionDismiss = false;//有权限没有通过
            List<String> deniedPermissions = new ArrayList<>();

            // An empty grantResults array finds no denial, so onGranted is called with
            // permissions.
            for (int i = 0; i < grantResults.length; ++i) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    //如果没有授予该权限，就去提示用户开启
                    hasPermissionDismiss = true;
                    // Guards the index so a permissions array shorter than grantResults does not
                    // throw; denials without a matching name are left out.
                    if(null != permissions && i < permissions.length) {
                        deniedPermissions.add(permissions[i]);
                    }

                }
            }
            //如果有权限没有被允许
            if (hasPermissionDismiss) {
                if (showSystemSetting) {//如果需要系统设置
                    if (mPermissionsResult != null) {
                        mPermissionsResult.onNeverAskAgain(deniedPermissions);
                    }
                } else {
                    if (mPermissionsResult != null) {
                        mPermissionsResult.onDenied(deniedPermissions);
                    }
                }

            } else {//全部权限通过，可以进行下一步操作。。。

                if (mPermissionsResult != null) {
                    mPermissionsResult.onGranted(permissions);
                }
            }

        }
    }

    public interface PermissionCallback {
        void onGranted(String[] permission);

        void onDenied(List<String> noPermission);

        void onNeverAskAgain(List<String> noPermission);

    }

    // 启动应用的设置
    public void openAppSettings(Activity activity) {
        try {
            Uri packageURI = Uri.parse("package:" + activity.getPackageName());
            Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
            // Uses code 1001 so the activity's onActivityResult can tell when the user returns
            // from the app settings screen.
            activity.startActivityForResult(localIntent, VS_PERMISSION_SETTING_REQ_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
