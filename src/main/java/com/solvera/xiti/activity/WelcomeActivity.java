/*
 * Runs the app's splash screen flow from launch until it hands off to the guide, login or main
 * screen. It first records any deep-link query values, then requests storage and phone-state
 * permissions. Whatever the permission outcome, it loads an encrypt list, may show a
 * server-supplied open-screen image with a four-second skip countdown, and may then show a
 * platform ad. After that, autoLogin picks a stored credential and starts a login. The shared
 * handler routes the result: message 0 opens LoginActivity, message 1 opens MainActivity, and
 * message 2 forces login if a shown ad runs too long. Navigation that arrives while isShowing is
 * false is parked in pendingTarget and replayed on resume.
 */
package com.solvera.xiti.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvera.xiti.R;
import com.solvera.xiti.ad.AdResultCode;
import com.solvera.xiti.ad.AdvManager;
import com.solvera.xiti.ad.ShareManager;
import com.solvera.xiti.request.EnclistRequest;
import com.solvera.xiti.request.OpenImgRequest;
import com.solvera.xiti.request.PasswordLoginRequest;
import com.solvera.xiti.request.callback.ActionListener;
import com.solvera.xiti.request.callback.LoginListener;
import com.solvera.xiti.request.callback.ValueCallback;
import com.solvera.xiti.request.response.CommonImgInfo;
import com.solvera.xiti.request.response.LoginResponse;
import com.solvera.xiti.request.response.OpenScreenResponse;
import com.solvera.xiti.upgrade.PermissionGuideDialog;
import com.solvera.xiti.uitls.AppConstants;
import com.v.service.lib.base.utils.permission.PermissionManager;
import com.v.service.lib.base.utils.PrefsManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.ui.BaseHandler;
import com.v.service.lib.base.utils.FastJsonUtil;
import com.v.service.lib.base.utils.NetworkUtil;
import com.v.service.lib.base.utils.StringUtil;
import com.v.service.lib.base.utils.UIUtils;
import com.v.service.lib.base.utils.ViewCalculateUtil;

import java.util.List;

/**
 * 功能描述: 启动欢迎闪屏，广告闪屏管理
 *
 */
public class WelcomeActivity extends LMBaseActivity {

    private ImageView openScreenImage;
    private TextView skipCountDownText;
    private LinearLayout advLayout;
    private PermissionGuideDialog permissionDialog;

    /**
     * Set just before a login request is sent; getRemainingWaitTime measures elapsed time from
     * here.
     */
    private long loginStartTime = 0;
    /**
     * Minimum gap in milliseconds between starting a login and navigating. It is also the delay
     * before opening LoginActivity when no usable credentials are stored.
     */
    private long minWaitTime = 10;
    /**
     * Once-only guard for autoLogin, so the ad, countdown and timeout paths cannot start two
     * logins.
     */
    private boolean loginStarted = false;
    /**
     * Holds a deferred handler message: -1 for none, 0 for the login screen, 1 for the main
     * screen. onBaseResume replays it.
     */
    private int pendingTarget = -1;
    /**
     * After an ad reports onShow, message 2 fires after 15000 ms and forces login if the ad has
     * not finished.
     */
    private long adMaxDelayMillis = 15 * 1000L;
    /**
     * Counts ad reload attempts in onResult and is reset to 0 once the retries stop.
     */
    private int adRetryCount = 0;

    /**
     * Receives callbacks from AdvManager for the open-screen ad. Each terminal path ends in
     * autoLogin.
     */
    private ActionListener adListener = new ActionListener() {
        @Override
        public void onStart() {
            // Reports a success code through the same error-reporting call, using the same "1" tag
            // as onResult.
            AdvManager.getInstance().handleAdError(AdResultCode.OK.getCode(), null, AdResultCode.OK.getMsg(), "1");
        }

        @Override
        public void onStop() {

        }

        @Override
        public void onToggle(final boolean complete) {
            // The ad finished, so the pending timeout message is dropped before logging in.
            if (handler != null) {
                handler.removeMessages(2);
            }
            autoLogin();
        }

        @Override
        public void onError() {

        }

        @Override
        public void onResult(String resultType, String resultCode, String resultMsg) {
            AdvManager.getInstance().handleAdError(resultType, resultCode, resultMsg, "1");
            // The count is checked before it is incremented, so retries happen at counts 0 through
            // 10, which is 11 reloads. At 11 the else branch resets the count and logs in.
            if (adRetryCount <= 10 && AdvManager.getInstance().needRetryRefresh(resultType, resultCode, resultMsg)) {
                adRetryCount++;
                // The platform name comes from preferences and may be null. It is passed unchanged
                // to the tag and the ad request.
                String adPlatform = PrefsManager.getInstance().getString("AD_PLATFORM", null);
                AdvManager.getInstance().appendAdPageTag(adPlatform);
                AdvManager.getInstance().requestAdIdThenShowOpenScreenAdv(adPlatform, advLayout, false, adListener);
            } else {
                adRetryCount = 0;
                autoLogin();
            }
        }

        @Override
        public void onShow() {
            if (handler != null) {
                // Starts the watchdog. If neither onToggle nor onResult has called autoLogin
                // within adMaxDelayMillis, message 2 does.
                handler.sendEmptyMessageDelayed(2, adMaxDelayMillis);
            }
            advLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Message 0 opens the login screen, 1 opens the main screen, and 2 is the ad timeout. Messages
     * 0 and 1 finish this activity when they navigate.
     */
    private BaseHandler<WelcomeActivity> handler = new BaseHandler<WelcomeActivity>(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // If isShowing is false, the target is stored instead of starting an activity,
                    // and onBaseResume sends it again.
                    if (isShowing) {
                        Intent intent = new Intent();
                        intent.setClass(WelcomeActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                        pendingTarget = -1;
                    } else {
                        pendingTarget = 0;
                    }
                    break;
                case 1:
                    if (isShowing) {
                        Intent intent = new Intent();
                        intent.setClass(WelcomeActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                        pendingTarget = -1;
                    } else {
                        pendingTarget = 1;
                    }
                    break;
                case 2:
                    // autoLogin has its own guard, but checking here as well skips the log line
                    // and the work once login is underway or the activity is closing.
                    if (!loginStarted && !isFinishing()) {
                        Logger.i("WelcomeActivity", "adv max delay time ,start process login.....", false);
                        autoLogin();
                    }
                    break;
            }
        }
    };

    /**
     * Granted and denied permissions both continue to fetchEncryptList, so refusing permissions
     * never blocks startup.
     */
    private PermissionManager.PermissionCallback permissionCallback = new PermissionManager.PermissionCallback() {
        @Override
        public void onGranted(String[] permissions) {
            Logger.i("WelcomeActivity", "permission had pass success....", false);
            fetchEncryptList();
        }

        @Override
        public void onDenied(List<String> deniedPermissions) {
            Logger.i("WelcomeActivity", "permission had forbiden.....", false);
            fetchEncryptList();
        }

        @Override
        public void onNeverAskAgain(List<String> rationalPermissions) {
            // tip stays null when the list is empty or no description is produced. The dialog is
            // then shown with a null tip.
            String tip = null;
            if (rationalPermissions != null && !rationalPermissions.isEmpty()) {
                String permissionStr = ShareManager.getInstance().getPermissionDescription(rationalPermissions);
                if (!StringUtil.isNull(permissionStr)) {
                    tip = "您需要为应用开启\"" + permissionStr + "\"权限才能正常使用！";
                }
            }
            showPermissionDialog(WelcomeActivity.this, tip);
        }
    };

    @Override
    protected void onCreateTaskLoadData() {

    }

    @Override
    protected void onCreateTaskAddView() {

    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
        // Runs through ShareManager before the views are set up in onCreateFindView.
        ShareManager.getInstance().checkApkCommentAndSave();
    }

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        setContentView(R.layout.acitvity_welcome_layout);
        // Deep-link values are saved before the permission chain starts, so later screens can read
        // them from preferences.
        processSchemeParams(getIntent());
        openScreenImage = (ImageView) this.findViewById(R.id.iv_welcome_open_screen_img);
        ViewCalculateUtil.setViewLayoutParam(openScreenImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 60, 0, 0);
        skipCountDownText = (TextView) this.findViewById(R.id.tv_start_skip_count_down);
        ViewCalculateUtil.setViewLayoutParam(skipCountDownText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 30, 0, 0, 30);
        ViewCalculateUtil.setTextSize(skipCountDownText, 20);
        ViewCalculateUtil.setViewPadding(skipCountDownText, 15, 15, 30, 30);
        advLayout = (LinearLayout) this.findViewById(R.id.ll_welcome_adv_layout);
        ViewCalculateUtil.setViewLayoutParam(advLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 30, 0, 0);
        ImageView imageView = (ImageView) this.findViewById(R.id.iv_welcome_img);
        ViewCalculateUtil.setViewLayoutParam(imageView, 319, 110, 0, 60, 0, 0);
        // This overrides the sizes that were just set, scaling both width and height with getWidth
        // so the logo keeps its 319:110 ratio. Only the bottom margin uses getHeight.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        lp.width = UIUtils.getInstance(this).getWidth(319);
        lp.height = UIUtils.getInstance(this).getWidth(110);
        lp.bottomMargin = UIUtils.getInstance(this).getHeight(60);
        // Starts the chain: permissions, then the encrypt list, then the welcome image or ad, then
        // login.
        requestPermissions();
        loginStarted = false;
    }

    /**
     * Saves the "params" and "type" query values of the launch URI to preferences. For example, a
     * URI with ?params=abc&type=3 stores "abc" and "3". If params is present but type is missing,
     * the string "null" is stored. If params is absent, type is stored as an empty string. Any
     * exception, such as a URI getQueryParameter cannot parse, clears both values.
     */
    private void processSchemeParams(Intent schemeIntent) {
        if (schemeIntent == null || schemeIntent.getData() == null) {
            Logger.i("WelcomeActivity", "processSchemeParams intent.getData is null.....do nothing", false);
            return;
        }
        try {
            Uri uri = schemeIntent.getData();
            Logger.i("WelcomeActivity", "processSchemeParams host = " + uri.getHost() + " ,path = " + uri.getPath() + " ,query = " + uri.getQuery(), false);
            String paramStr = uri.getQueryParameter("params");
            PrefsManager.getInstance().putString("welcomeSchemeParams", paramStr);
            String type = uri.getQueryParameter("type");
            if (!StringUtil.isNull(paramStr)) {
                PrefsManager.getInstance().putString("welcomeSchemeType", type + "");
            } else {
                PrefsManager.getInstance().putString("welcomeSchemeType", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("WelcomeActivity", "processSchemeParams exception....", false);
            PrefsManager.getInstance().putString("welcomeSchemeParams", "");
            PrefsManager.getInstance().putString("welcomeSchemeType", "");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.i("WelcomeActivity", "WelcomeActivity start with onNewIntent.....", false);
        processSchemeParams(intent);
    }

    private void requestPermissions() {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        };
        PermissionManager.getInstance().requestPermissions(this, permissions, permissionCallback);
    }

    /**
     * Success and failure both move on to checkWelcomeAd. The flag in ShareManager records which
     * one happened.
     */
    private void fetchEncryptList() {
        EnclistRequest request = new EnclistRequest(new ValueCallback() {
            @Override
            public void onData(Object data) {
                ShareManager.getInstance().setEncryptUrlsLoaded(true);
                checkWelcomeAd();
            }

            @Override
            public void onCode(int code, String msg) {
                ShareManager.getInstance().setEncryptUrlsLoaded(false);
                checkWelcomeAd();
            }
        });
        request.send();
    }

    /**
     * The work runs on the UI thread because it is reached from request callbacks. When offline,
     * or when firstTimeUse has never been written, the image request is skipped and the flow goes
     * to skipToNext.
     */
    private void checkWelcomeAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtil.isNetworkConnected(WelcomeActivity.this) ||
                        StringUtil.isNull(PrefsManager.getInstance().getString("firstTimeUse", null))) {
                    skipToNext();
                } else {
                    OpenImgRequest request = new OpenImgRequest(new ValueCallback<OpenScreenResponse>() {
                        @Override
                        public void onData(OpenScreenResponse openScreenResponse) {
                            if (openScreenResponse == null || openScreenResponse.getData() == null ||
                                    StringUtil.isNull(openScreenResponse.getData().getImgurl())) {
                                skipToNext();
                                return;
                            }
                            showWelcomeImage(openScreenResponse.getData());
                        }

                        @Override
                        public void onCode(int code, String msg) {
                            skipToNext();
                        }
                    });
                    request.send();
                }
            }
        });
    }

    /**
     * Shows each image URL only once. If the saved record has the same URL and a nonzero last-show
     * time, the image is skipped. A new URL is loaded and shown.
     */
    private void showWelcomeImage(final CommonImgInfo imgInfo) {
        String welcomeImgStr = PrefsManager.getInstance().getString("welcomeImgInfo", null);
        boolean shouldSkip = false;
        if (!StringUtil.isNull(welcomeImgStr)) {
            CommonImgInfo lastInfo = FastJsonUtil.fromJson(welcomeImgStr, CommonImgInfo.class);
            if (lastInfo != null && !StringUtil.isNull(lastInfo.getImgurl())
                    && lastInfo.getLasShowTime() != 0
                    && lastInfo.getImgurl().equals(imgInfo.getImgurl())) {
                shouldSkip = true;
            }
        }

        if (shouldSkip) {
            skipToNext();
        } else {
            ImageLoader.getInstance().displayImage(imgInfo.getImgurl(), openScreenImage, ShareManager.getInstance().getDisplayOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    skipToNext();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Saving the show time with this URL is what makes the next launch with the
                    // same URL skip the image.
                    imgInfo.setLasShowTime(System.currentTimeMillis());
                    PrefsManager.getInstance().putString("welcomeImgInfo", FastJsonUtil.toJson(imgInfo));
                    showAdAndStartCountDown();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    skipToNext();
                }
            });
        }
    }

    /**
     * Starts a 4000 ms countdown that ticks every 1000 ms. Both the timer finishing and a tap on
     * the skip text lead to skipToNext.
     */
    private void showAdAndStartCountDown() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openScreenImage.setVisibility(View.VISIBLE);
                skipCountDownText.setVisibility(View.VISIBLE);
                final SkipCountDownTimer countDownTimer = new SkipCountDownTimer(4000, 1000);
                skipCountDownText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//点“跳过”不再等倒计时
                        // Removing the listener and cancelling the timer keeps a second tap or
                        // onFinish from calling skipToNext again.
                        v.setOnClickListener(null);
                        countDownTimer.cancel();
                        skipToNext();
                    }
                });
                countDownTimer.start();
            }
        });
    }

    /**
     * isFirstTime is read before firstTimeUse is written, so it reflects the state before this
     * launch. The guide takes priority and finishes without logging in. First-time users go
     * straight to login, and returning users see the platform ad first; its callbacks then call
     * autoLogin.
     */
    private void skipToNext() {
        boolean isFirstTime = StringUtil.isNull(PrefsManager.getInstance().getString("firstTimeUse", null));
        PrefsManager.getInstance().putString("firstTimeUse", "1");
        if (AppConstants.GUIDE_IMAGES != null && AppConstants.GUIDE_IMAGES.length > 0
                && StringUtil.isNull(PrefsManager.getInstance().getString("hadShowGuide", null))) {
            Intent i = new Intent();
            i.setClass(WelcomeActivity.this, GuideActivity.class);
            startActivity(i);
            finish();
        } else {
            if (isFirstTime) {
                autoLogin();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAdPlatform();
                    }
                });
            }
        }
    }

    /**
     * Runs only once per activity instance because of loginStarted. A "phone" login needs a stored
     * token. Any other loginType needs both a WeChat code and a token. Missing credentials send
     * message 0 after minWaitTime.
     */
    private synchronized void autoLogin() {
        if (loginStarted) {
            return;
        }
        loginStarted = true;
        if (handler != null) {
            handler.removeMessages(2);
        }
        if ("phone".equals(PrefsManager.getInstance().getString("loginType", null))) {
            String token = PrefsManager.getInstance().getString("huizLoginToken", null);
            if (!StringUtil.isNull(token)) {
                loginStartTime = System.currentTimeMillis();
                loginWithToken(token);
            } else {
                handler.sendEmptyMessageDelayed(0, minWaitTime);
            }
        } else {
            String wxCode = PrefsManager.getInstance().getString("wxLoginCode", null);
            String token = PrefsManager.getInstance().getString("huizLoginToken", null);
            if (!StringUtil.isNull(wxCode) && !StringUtil.isNull(token)) {
                loginStartTime = System.currentTimeMillis();
                wxLogin();
            } else {
                handler.sendEmptyMessageDelayed(0, minWaitTime);
            }
        }

    }

    /**
     * Clears the page tags before showing an ad; onResult appends tags again on each retry.
     */
    private void showAdPlatform() {
        AdvManager.getInstance().clearAdPageTags();
        AdvManager.getInstance().showOpenScreenAdv(advLayout, false, adListener);
    }

    /**
     * A successful login goes to the main screen (message 1) and any status result goes to the
     * login screen (message 0). Both are delayed by the remaining minimum wait.
     */
    private void wxLogin() {
        ShareManager.getInstance().loginWithWx(new LoginListener() {
            @Override
            public void onLogin(LoginResponse response) {
                if (handler != null && !isFinishing()) {
                    handler.sendEmptyMessageDelayed(1, getRemainingWaitTime());
                }
            }

            @Override
            public void onStatus(int backStatus, String msg) {
                if (handler != null && !isFinishing()) {
                    handler.sendEmptyMessageDelayed(0, getRemainingWaitTime());
                }
            }
        });
    }

    class SkipCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture 总的时间数，毫秒数，这里设4秒
         * @param countDownInterval 表示间隔，毫秒数，这里设1秒
         */
        public SkipCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The text is set to zero because the last onTick may have shown 1s.
            skipCountDownText.setText("0s 跳过");
            skipToNext();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down, so 2950 ms left shows "2s".
            skipCountDownText.setText(millisUntilFinished / 1000 + "s 跳过");
        }

    }

    private void loginWithToken(String token) {
        PasswordLoginRequest mHuizLoginRequest
                = new PasswordLoginRequest(token, new LoginListener() {

            @Override
            public void onLogin(LoginResponse info) {
                if (handler != null && !isFinishing()) {
                    handler.sendEmptyMessageDelayed(1, getRemainingWaitTime());
                }
            }

            @Override
            public void onStatus(int code, String codeMsg) {
                if (handler != null && !isFinishing()) {
                    handler.sendEmptyMessageDelayed(0, getRemainingWaitTime());
                }
            }
        });
        mHuizLoginRequest.send();
    }

    /**
     * Returns how much of minWaitTime is left since loginStartTime, or 0 once it has passed. With
     * a start of 1000 and now 1004 it returns 6; with now 1020 it returns 0.
     */
    private long getRemainingWaitTime() {
        long now = System.currentTimeMillis();
        if (now - loginStartTime < minWaitTime) {
            return minWaitTime - (now - loginStartTime);
        } else {
            return 0;
        }
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to PermissionManager is what triggers permissionCallback.
        PermissionManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Replaces any open dialog. The right button opens app settings, and the return lands in
     * onActivityResult, which asks again. Cancel counts as a denial with a null list, so startup
     * continues. The dialog cannot be dismissed by back or an outside tap.
     */
    private void showPermissionDialog(Activity activity, String tip) {
        dismissPermissionDialog();
        permissionDialog = new PermissionGuideDialog(activity, tip, "1", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_permission_bottom_right_layout:
                        PermissionManager.getInstance().openAppSettings(WelcomeActivity.this);
                        break;
                    case R.id.tv_permission_bottom_left_cancel:
                        permissionCallback.onDenied(null);
                        break;
                }
                dismissPermissionDialog();
            }
        });
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.setCancelable(false);
        permissionDialog.show();
    }

    private void dismissPermissionDialog() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("WelcomeActivity", "requestCode :" + requestCode, false);
        // Returning from the app settings screen asks for the permissions again.
        if (PermissionManager.VS_PERMISSION_SETTING_REQ_CODE == requestCode) {
            requestPermissions();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key keeps the user from leaving the splash screen in the middle
            // of the flow.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onBaseResume() {
        super.onBaseResume();
        // Replays navigation that arrived while isShowing was false, then clears it so it runs
        // only once.
        if (pendingTarget != -1 && handler != null) {
            handler.sendEmptyMessage(pendingTarget);
            pendingTarget = -1;
        }
    }
}
