/*
 * Shows the login screen and drives two login routes: a WeChat token login through ShareManager,
 * and a phone token login whose token comes back from PhoneLoginActivity. Both routes first make
 * sure the encrypt URL list is loaded through EnclistRequest, and they continue whether that
 * request succeeds or fails. Request callbacks report back only through handler messages: 0 opens
 * MainActivity and finishes, and 1 shows the buttons again. Both messages also dismiss the
 * progress indicator. The static agreeChecked flag gates both login buttons, and onCreateInitData
 * can skip the buttons entirely by logging in with a stored token.
 */
package com.solvera.xiti.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvera.xiti.R;
import com.solvera.xiti.ad.ShareManager;
import com.solvera.xiti.request.EnclistRequest;
import com.solvera.xiti.request.PasswordLoginRequest;
import com.solvera.xiti.request.callback.LoginListener;
import com.solvera.xiti.request.callback.ValueCallback;
import com.solvera.xiti.request.response.LoginResponse;
import com.solvera.xiti.uitls.AppConstants;
import com.v.service.lib.base.utils.PrefsManager;
import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.ui.BaseHandler;
import com.v.service.lib.base.utils.NetworkUtil;
import com.v.service.lib.base.utils.StringUtil;
import com.v.service.lib.base.utils.UIUtils;
import com.v.service.lib.base.utils.ViewCalculateUtil;

/**
 * 登陆页面
 */
public class LoginActivity extends LMBaseActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Holds "1" when the privacy agreement is ticked and "0" otherwise. It is static, so it
     * outlives this activity, and onBaseResume redraws the check image from it.
     */
    public static String agreeChecked = "0";
    private ImageView loginButton;
    private TextView phoneLoginButton;
    private RelativeLayout agreeLayout;
    private ImageView agreeCheckImage;
    private TextView secretText;
    /**
     * 点击事件监听器
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both login entry points are refused with a toast while the agreement is unticked.
            // Clicks on the other views go straight to the switch.
            if (view.getId() == R.id.iv_login_btn_img || view.getId() == R.id.iv_login_btn_img_pwd) {
                if (!"1".equals(agreeChecked)) {
                    showToast(getResources().getString(R.string.tip_agree_secret_info));
                    return;
                }
            }
            switch (view.getId()) {
                case R.id.rl_agree_btn_layout:
                    // The flag and the check image are flipped together so they stay in step.
                    if ("1".equals(agreeChecked)) {
                        agreeChecked = "0";
                        updateAgreeCheck(false);
                    } else {
                        agreeChecked = "1";
                        updateAgreeCheck(true);
                    }
                    break;
                case R.id.tv_secret_content_text:
                    Intent secretIntent = new Intent();
                    secretIntent.setClass(LoginActivity.this, AgreementActivity.class);
                    startActivity(secretIntent);
                    break;
                case R.id.iv_login_btn_img:
                    // Progress is shown before any request goes out. It is dismissed later by a
                    // handler message or by the offline branch in tryTokenLogin.
                    showProgress();
                    if (ShareManager.getInstance().isEncryptUrlsLoaded()) {
                        tryTokenLogin();
                    } else {
                        EnclistRequest request = new EnclistRequest(new ValueCallback() {
                            @Override
                            public void onData(Object obj) {
                                ShareManager.getInstance().setEncryptUrlsLoaded(true);
                                tryTokenLogin();
                            }

                            @Override
                            public void onCode(int errorCode, String msg) {
                                // A failed list load is reported and the flag is left false, but
                                // login still goes ahead. The list is requested again on the next
                                // click.
                                ShareManager.getInstance().reportError("login page getEnclist failed....errorCode:" + errorCode + " ,msg:" + msg);
                                ShareManager.getInstance().setEncryptUrlsLoaded(false);
                                tryTokenLogin();
                            }
                        });
                        request.send();
                    }
                    break;
                case R.id.iv_login_btn_img_pwd:
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, PhoneLoginActivity.class);
                    // onActivityResult matches request code 100131 to read the returned phoneToken
                    // extra.
                    startActivityForResult(intent, 100131);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_layout);
        setOnCreateDismiss(false);
        setStatusBarColor(Color.parseColor("#fe7f1d"));
        ImageView bottomBgIv = (ImageView)findViewById(R.id.iv_login_bottom_bg_img);
        RelativeLayout.LayoutParams bgPs = (RelativeLayout.LayoutParams)bottomBgIv.getLayoutParams();
        bgPs.width = ViewGroup.LayoutParams.MATCH_PARENT;
        bgPs.height = UIUtils.getInstance(this).getHeight(1334);
        loginButton = (ImageView)findViewById(R.id.iv_login_btn_img);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)loginButton.getLayoutParams();
        lp.width = UIUtils.getInstance(this).getWidth(600);
        lp.height = UIUtils.getInstance(this).getWidth(96);
        // Adds the phone-login button's 90-unit bottom margin, a 40-unit height and a 35-unit gap,
        // which places the login button above the phone-login button.
        lp.bottomMargin = UIUtils.getInstance(this).getHeight(90) + UIUtils.getInstance(this).getWidth(40) +  UIUtils.getInstance(this).getHeight(35);
        phoneLoginButton = (TextView)findViewById(R.id.iv_login_btn_img_pwd);
        RelativeLayout.LayoutParams phoneLoginParams = (RelativeLayout.LayoutParams)phoneLoginButton.getLayoutParams();
        phoneLoginParams.width = UIUtils.getInstance(this).getWidth(800);
        phoneLoginParams.height = UIUtils.getInstance(this).getHeight(40);
        phoneLoginParams.bottomMargin = UIUtils.getInstance(this).getHeight(90);
        ViewCalculateUtil.setTextSize(phoneLoginButton, 28);

        LinearLayout agreeSecretLayout = (LinearLayout)findViewById(R.id.ll_agree_secret_layout);
        ViewCalculateUtil.setViewLayoutParam(agreeSecretLayout, ViewGroup.LayoutParams.MATCH_PARENT, 60, 0, 20, 0, 0);
        agreeLayout = (RelativeLayout)findViewById(R.id.rl_agree_btn_layout);
        agreeCheckImage = (ImageView)findViewById(R.id.iv_agree_btn);
        RelativeLayout.LayoutParams agreePs = (RelativeLayout.LayoutParams)agreeCheckImage.getLayoutParams();
        agreePs.width = UIUtils.getInstance(this).getWidth(40);
        agreePs.height = UIUtils.getInstance(this).getWidth(40);

        TextView agreeText = (TextView)findViewById(R.id.tv_agree_text);
        ViewCalculateUtil.setViewLayoutParam(agreeText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 5, 0);
        ViewCalculateUtil.setTextSize(agreeText, 24);

        secretText = (TextView)findViewById(R.id.tv_secret_content_text);
        ViewCalculateUtil.setViewLinearLayoutParam(secretText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 10, 0);
        ViewCalculateUtil.setTextSize(secretText, 24);
        // The agreement starts ticked on every creation, overriding any value an earlier instance
        // left in the static flag.
        agreeChecked = "1";
        updateSecretText();
        updateAgreeCheck(true);
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
        loginButton.setOnClickListener(clickListener);
        phoneLoginButton.setOnClickListener(clickListener);
        agreeLayout.setOnClickListener(clickListener);
        secretText.setOnClickListener(clickListener);
    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
        // Auto-login at launch. A stored phone login needs only huizLoginToken, while any other or
        // absent loginType needs both wxLoginCode and huizLoginToken. The buttons stay hidden
        // while that login runs and come back through handler message 1 if it fails.
        String loginType = PrefsManager.getInstance().getString("loginType", null);
        if ("phone".equals(loginType)) {
            String token = PrefsManager.getInstance().getString("huizLoginToken", null);
            if (!StringUtil.isNull(token)) {
                setButtonsVisible(false);
                // This calls loginWithHuizToken directly, without the encrypt URL check that
                // loginWithPhoneToken performs.
                loginWithHuizToken(token);
            } else {
                setButtonsVisible(true);
                dismissProgress();
            }
        } else {
            String code = PrefsManager.getInstance().getString("wxLoginCode", null);
            String token = PrefsManager.getInstance().getString("huizLoginToken", null);
            if (StringUtil.isNull(code) || StringUtil.isNull(token)) {
                setButtonsVisible(true);
                dismissProgress();
            } else {
                setButtonsVisible(false);
                tryTokenLogin();
            }
        }
    }

    @Override
    protected void onCreateTaskAddView() {

    }

    @Override
    protected void onCreateTaskLoadData() {

    }

    private void setButtonsVisible(final boolean isVisible) {
        // Posts to the UI thread so request callbacks can call it as well as the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isVisible) {
                    loginButton.setVisibility(View.VISIBLE);
                    phoneLoginButton.setVisibility(View.VISIBLE);
                } else {
                    loginButton.setVisibility(View.GONE);
                    phoneLoginButton.setVisibility(View.GONE);
                }
                // The login button's caption view copies the login button's visibility, which is
                // read just after being set above.
                findViewById(R.id.tv_login_btn_text).setVisibility(loginButton.getVisibility());
            }
        });
    }

    private void tryTokenLogin() {
        // When offline, it shows a toast, shows the buttons and dismisses progress at once. When
        // online, ShareManager.loginWithWx reports through the listener below.
        if (NetworkUtil.isNetworkConnected(this)) {
            ShareManager.getInstance().loginWithWx(new LoginListener() {
                @Override
                public void onLogin(LoginResponse loginResponse) {
                    if (null != handler && !LoginActivity.this.isFinishing()) {
                        handler.sendEmptyMessage(0);
                    }
                }

                @Override
                public void onStatus(int status, String msg) {
                    // Status REQUEST_CODE_601 clears the stored login info and starts the WeChat
                    // login again instead of reporting failure, so no handler message is sent for
                    // it.
                    if (AppConstants.REQUEST_CODE_601 == status) {
                        //清除token
                        ShareManager.getInstance().clearLoginInfo();
                        tryTokenLogin();
                    } else if (null != handler && !LoginActivity.this.isFinishing()) {
                        // Status 10015 gets a fixed message saying this WeChat account was rebound
                        // and cannot log in. Any other status shows the server's message.
                        if (status == 10015) {
                            showToast("此微信已被换绑过，不能登录");
                        } else {
                            showToast(msg);
                        }
                        handler.sendEmptyMessage(1);
                    }
                }
            });
        } else {
            showToast(getResources().getString(R.string.net_not_connect_tip));
            setButtonsVisible(true);
            dismissProgress();
        }
    }

    private void loginWithPhoneToken(final String token) {
        // Uses the same encrypt URL gating as the WeChat button. loginWithHuizToken runs at once
        // if the list is already loaded, otherwise after the list loads or fails to load.
        if (ShareManager.getInstance().isEncryptUrlsLoaded()) {
            loginWithHuizToken(token);
        } else {
            EnclistRequest request = new EnclistRequest(new ValueCallback() {
                @Override
                public void onData(Object obj) {
                    ShareManager.getInstance().setEncryptUrlsLoaded(true);
                    loginWithHuizToken(token);
                }

                @Override
                public void onCode(int errorCode, String msg) {
                    ShareManager.getInstance().reportError("login page getEnclist failed....errorCode:" + errorCode + " ,msg:" + msg);
                    ShareManager.getInstance().setEncryptUrlsLoaded(false);
                    loginWithHuizToken(token);
                }
            });
            request.send();
        }
    }

    private void loginWithHuizToken(String token) {
        if (!NetworkUtil.isNetworkConnected(this)) {
            showToast(getResources().getString(R.string.net_not_connect_tip));
            setButtonsVisible(true);
            dismissProgress();
            return;
        }
        //请求登录
        PasswordLoginRequest request = new PasswordLoginRequest(token, new LoginListener() {
            @Override
            public void onLogin(LoginResponse loginResponse) {
                if (null != handler && !LoginActivity.this.isFinishing()) {
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onStatus(int status, String msg) {
                // Unlike tryTokenLogin, a 601 status here clears the login info without retrying.
                // It still shows a toast and falls through to message 1.
                if (AppConstants.REQUEST_CODE_601 == status) {
                    //清除token
                    ShareManager.getInstance().clearLoginInfo();
                }
                if (null != handler && !LoginActivity.this.isFinishing()) {
                    showToast(msg);
                    handler.sendEmptyMessage(1);
                }
            }
        });
        request.send();
    }

    /**
     * Every message, including unknown ones, ends with dismissProgress. Senders check isFinishing
     * first, so no navigation happens after the activity closes.
     */
    private BaseHandler<LoginActivity> handler = new BaseHandler<LoginActivity>(LoginActivity.this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://跳转
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case 1://登陆失败
                    setButtonsVisible(true);
                    break;
                default:
                    break;
            }
            dismissProgress();
        }
    };

    private void showToast(final String content) {
        try {
            // Skips null or empty text, as judged by StringUtil.isNull, and posts to the UI thread
            // because network callbacks call it too. Any exception is printed rather than thrown.
            if (!StringUtil.isNull(content)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LoginActivity.this, content, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i(TAG, "login onActivityResult req:" + requestCode + " ,ret:" + resultCode,false);
        // Only an OK result with a non-empty phoneToken extra starts a login. A cancelled or empty
        // result leaves the screen unchanged and only writes a log line.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100131:
                    if (null != data && !StringUtil.isNull(data.getStringExtra("phoneToken"))) {
                        showProgress();
                        loginWithPhoneToken(data.getStringExtra("phoneToken"));
                    } else {
                        Logger.i(TAG, "phone token is null...can not login..",false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onBaseResume() {
        super.onBaseResume();
        // Redraws the check image from the static flag when the screen returns to the front, for
        // example after the agreement page closes.
        if ("1".equals(agreeChecked)) {
            updateAgreeCheck(true);
        } else {
            updateAgreeCheck(false);
        }
    }

    /**
     * Wraps the secret_info string in 《》 and colours the title with an HTML font tag. From Android
     * N on, the legacy mode flag is passed to Html.fromHtml. On any exception, the plain bracketed
     * text is shown instead.
     */
    private void updateSecretText() {
        String content = "";
        try {
            content ="《<font color='#325c9b'>" + getResources().getString(R.string.secret_info) + "</font>》";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                secretText.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
            } else {
                secretText.setText(Html.fromHtml(content));
            }
        } catch (Exception e) {
            secretText.setText("《" + getResources().getString(R.string.secret_info) + "》");
        }
    }

    private void updateAgreeCheck(boolean isSelect) {
        // Exceptions while setting the image are printed and swallowed, so a failure here does not
        // reach the click handler or onBaseResume.
        try {
            if (isSelect) {
                agreeCheckImage.setImageResource(R.drawable.selected_img);
            } else {
                agreeCheckImage.setImageResource(R.drawable.unselect_img);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
