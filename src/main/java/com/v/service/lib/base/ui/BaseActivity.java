/*
 * Base activity that runs a fixed startup sequence around abstract hooks and manages one shared
 * loading spinner. onCreate registers the activity with the process service, records screen
 * metrics once per process, then calls the find-view, add-listener and init-data hooks, showing
 * the spinner between the first two unless disabled. The first onResume loads data on a background
 * thread, then adds views on the UI thread and closes the spinner. Later resumes just close the
 * spinner and call onBaseResume. Show and dismiss requests are funneled through the UI thread, and
 * a weakly referenced handler drives a 30-second auto-dismiss.
 */
package com.v.service.lib.base.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.v.service.lib.base.config.BaseDefaultConfig;
import com.v.service.lib.base.config.BaseDefaultConfigUtil;
import com.v.service.lib.base.process.ProcessServiceFactory;
import com.v.service.lib.base.utils.StringUtil;

/**
 * baseActivity
 *
 * @see Activity
 * @see 页面层次：onCreate -> onStart -> onResume ->
 * onPause -> onStop -> onDestroy
 */
public abstract class BaseActivity extends Activity {

    private static final String TAG = "BaseActivity";
    /**
     * Screen metrics shared by every subclass; the first activity to run initDisplay fills them
     * and they stay unchanged afterwards.
     */
    public static  int widthPixels;
    public static  int heightPixels;
    public static float density;//1 for 160dpi  1.5 for 240dpi
    public static float densityDpi;//每英寸像素数，如160、240
    /**
     * True from onResume until the next onPause, onStop or onDestroy.
     */
    public boolean isShowing = false;

    private final static int SHOW_PROGRESS_DIALOG = 10;
    private final static int DISMISS_PROGRESS = 11;
    private ProgressDialog progressDialog;

    /**
     * Read in onCreate after onCreateFindView, so a subclass can still turn the spinner off from
     * that hook.
     */
    private boolean isShowProgressDialog = true; // default,自动加载ProgressDialog
    /**
     * Marks the first onResume, which alone starts the background load; it is cleared before the
     * thread starts, so a second resume takes the other branch even while loading is still
     * running.
     */
    private boolean isBaseOnCreate = true;
    //是否后台加载完成后进行关闭
    private boolean isOnCreateDismiss = true;
    /**
     * Static, so one text is shared by all activities; onCreate fills it from configuration only
     * while it is null or blank.
     */
    private static String loadTipText = null;//加载提示文案，未设置时取配置
    /**
     * Message for the next dialog that showProgress creates; a dialog that already exists keeps
     * the text it was built with.
     */
    private String progressDialogShowMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before any content view is set, which is why it precedes the hooks.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 标题栏

        // Registered here and again on each new intent; onDestroy removes it.
        ProcessServiceFactory.getProcessService().addActivity(this);
        initDisplay();
        if (StringUtil.isNull(loadTipText)) {
            loadTipText=BaseDefaultConfigUtil.getInstance().getValue(BaseDefaultConfig.progressDialogTip);
        }

        // Hook order is views, then spinner, then listeners, then data, so the later hooks can
        // rely on the views found first.
        onCreateFindView(savedInstanceState);
        if (isShowProgressDialog) {
            showProgress();
        }
        onCreateAddListener(savedInstanceState);
        onCreateInitData(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ProcessServiceFactory.getProcessService().addActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShowing =false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isShowing =false;
    }

    /**
     * 后台加载线程的数据请求和加载
     */
    @Override
    protected void onResume() {
        super.onResume();
        isShowing =true;

        if (isBaseOnCreate) {

            isBaseOnCreate = false;
            // The worker calls onCreateTaskLoadData off the UI thread, then posts
            // onCreateTaskAddView back to it; each step is skipped once the activity is finishing.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    if(isFinishing()){
                        return ;
                    }
                    onCreateTaskLoadData();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if(isFinishing()){
                                return ;
                            }
                            onCreateTaskAddView();
                            if (isOnCreateDismiss) {
                                dismissProgress();
                            }
                        }
                    });
                }
            }).start();
        } else {
            // Later resumes close any spinner left open and then run the onBaseResume hook.
            dismissProgress();
            onBaseResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShowing =false;
        // Clears every pending message, including a scheduled 30-second dismiss, so none of them
        // runs against a destroyed activity.
        baseHandler.removeCallbacksAndMessages(null);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();//后台加载未完成就离开页面
        }
        try {
            // Wrapped so that a failing process service cannot stop the rest of teardown.
            ProcessServiceFactory.getProcessService().removeActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    protected abstract void onCreateFindView(Bundle savedInstanceState);

    protected abstract void onCreateAddListener(Bundle savedInstanceState);

    protected abstract void onCreateInitData(Bundle savedInstanceState);

    /**
     * Runs on a worker thread, so it must not touch views; onCreateTaskAddView runs on the UI
     * thread only after this returns.
     */
    protected abstract void onCreateTaskLoadData();

    /**
     * 异步加载view 操作在UI线程中执行
     */
    protected abstract void onCreateTaskAddView();

    /**
     * Called from onResume on every resume except the first; empty by default.
     */
    protected void onBaseResume() {

    }

    private void initDisplay() {
        // Zero means no activity has measured the screen yet in this process.
        if (widthPixels == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            widthPixels = dm.widthPixels;
            heightPixels = dm.heightPixels;
            density = dm.density;
            densityDpi = dm.densityDpi;

            Log.i(TAG, "initDisplay: w-" + widthPixels + "  ,h-" + heightPixels + "  ,density-" + density + "  ,dip-" + densityDpi);
        }
    }

    /**
     * 设置是否自动显示进度条
     *
     * @param isShowProgressDialog
     */
    public void setIsShowProgressDialog(boolean isShowProgressDialog) {
        this.isShowProgressDialog = isShowProgressDialog;
    }

    /**
     * 如果页面的view在加载数据后 加载 且会有白屏现象（用setOnCreateDismiss）<br/>
     * 负责将加载进度条dismiss掉 //isOnCreateDismiss=true;<br/>
     *
     * @param autoDismiss true-自动dismiss
     */
    public void showProgress(boolean autoDismiss) {
        // Returns early when finishing, before any pending dismiss is cancelled.
        if (this.isFinishing()) {
            return;
        }
        if(baseHandler!=null){
            // Cancels an earlier auto-dismiss so that a new request gets its own full timeout.
            baseHandler.removeMessages(DISMISS_PROGRESS);
        }
        // 主线程展示
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (BaseActivity.this.isFinishing()) {
                        return;
                    }
                    // The dialog is built lazily and dismissProgress drops it, so a new message
                    // takes effect only when a fresh dialog is made.
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(BaseActivity.this);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setMessage(progressDialogShowMsg);
                        progressDialog.setCancelable(true); // 设置是否可以通过点击Back键取消
                        progressDialog.setCanceledOnTouchOutside(false);
                    }
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        if (autoDismiss) {
            try {
                // 30 * 1000 ms gives a 30-second limit, after which the handler calls
                // dismissProgress.
                baseHandler.sendEmptyMessageDelayed(DISMISS_PROGRESS, 30 * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showProgress() {
        // Uses the shared default text, which onCreate resolves from configuration.
        progressDialogShowMsg =loadTipText;
        showProgress(true);
    }

    /**
     * 自定义加载文案
     *
     * @param msg
     */
    public void showProgress(String msg) {
        progressDialogShowMsg = msg;
        showProgress(true);
    }

    /**
     * 自定义加载文案
     *
     * @param msg
     * @param autoDismiss
     */
    public void showProgress(String msg, boolean autoDismiss) {
        progressDialogShowMsg = msg;
        showProgress(autoDismiss);
    }

    /**
     * 设置后台加载完成后是否关闭加载进度条
     *
     * @param isOnCreateDismiss
     */
    public void setOnCreateDismiss(boolean isOnCreateDismiss) {
        this.isOnCreateDismiss = isOnCreateDismiss;
    }

    /**
     * 隐藏加载进度条
     */
    public void dismissProgress() {
        if (this.isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            public void run() {
                if (baseHandler != null) {
                    // Cancels queued show and auto-dismiss messages so that neither acts on a
                    // later dialog.
                    baseHandler.removeMessages(SHOW_PROGRESS_DIALOG);
                    baseHandler.removeMessages(DISMISS_PROGRESS);
                }
                if (null != progressDialog) {
                    try {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Nulling it forces the next showProgress to build a new dialog with the
                        // current message.
                        progressDialog = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressDialog = null;
                    }
                }
            }
        });
    }

    /**
     * Created with the activity on the creating thread's looper, which for activities is the main
     * thread, so its messages run on the UI thread; its weak reference lets it drop messages once
     * the activity is collected.
     */
    private BaseHandler<BaseActivity> baseHandler = new BaseHandler<BaseActivity>(
            this) {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // Reshows the spinner with the default text, not with any custom message.
                    case SHOW_PROGRESS_DIALOG: {
                        showProgress();
                        break;
                    }
                    case DISMISS_PROGRESS: {
                        dismissProgress();
                        break;
                    }
                    default: {
                        super.handleMessage(msg);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static BaseActivity getLastActivity() {
        try {
            // Any failure, including a last activity that is not a BaseActivity, yields null.
            return (BaseActivity) ProcessServiceFactory.getProcessService().getLastActivity();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isLastActivityFinish() {
        // No registered activity is treated the same as a finishing one.
        return (getLastActivity() == null || getLastActivity().isFinishing());
    }

    /**
     * @param loadTipText 加载提示语
     */
    public static void setLoadTipText(String loadTipText) {
        BaseActivity.loadTipText = loadTipText;
    }


    public void setStatusBarColor(final int color) {
        try {
            if (this.isFinishing()) {
                return;
            }
            // 主线程展示
            runOnUiThread(new Runnable() {
                public void run() {
                    // Below Android 5.0 this does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                        // 需要设置这个才能设置状态栏颜色
                        window.setStatusBarColor(color);

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出提示
     *
     * @param tipContent
     */
    public void showToastTip(final String tipContent) {
        try {
            // Null or whitespace-only text shows no toast.
            if (StringUtil.isNull(tipContent)) {
                return;
            }

            if (this.isFinishing()) {
                return;
            }
            // UI线程中执行
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(BaseActivity.this, tipContent, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
