/*
 * Runs startup in two phases through a process-wide singleton, with an optional callback. preInit
 * lets the callback change default config, asks it whether to run the default pre-init (set up and
 * start logging, then init the process service), and then calls customPreInit. init asks whether
 * to run the default init and then calls customInit. The callback must be set before these calls
 * to take effect. release stops the log thread and drops the callback. Exceptions are printed
 * rather than thrown, so startup continues.
 */
package com.v.service.lib.base.init;

import android.util.Log;

import com.v.service.lib.base.log.LogManager;
import com.v.service.lib.base.process.ProcessServiceFactory;

/**
 * @description 项目级别初始化管理
 **/
public class InitManager {

    private static final String TAG = "InitManager";

    private static InitManager initManager;

    /**
     * Defaults to true, so without a callback the default steps run; a callback's answer is stored
     * here and reused.
     */
    private boolean isNeedDefaultPreInit = true;

    private boolean isNeedDefaultInit = true;

    private ICustomInitCallble customInitCallble;

    public static synchronized InitManager getInstance() {
        if (initManager == null) {
            initManager = new InitManager();
        }
        return initManager;
    }

    private InitManager() {

    }

    public void setCustomInitCallable(ICustomInitCallble callable) {
        this.customInitCallble = callable;
    }

    /**
     * 预初始化。
     */
    public void preInit() {

        try {
            if (customInitCallble != null) {
                // Runs before LogManager.getInstance() first builds its singleton, whose
                // constructor reads the log directory names from BaseDefaultConfigUtil.
                customInitCallble.modifyDefaultConfig();
            }
            if (customInitCallble != null) {
                isNeedDefaultPreInit = customInitCallble.isNeedDefaultPreInit();
            }
            if (isNeedDefaultPreInit) {
                //------- 日志管理 ----------
                LogManager.getInstance().init();
                // Directories and files are prepared by init before the writer thread starts and
                // begins pruning old logs.
                LogManager.getInstance().startLogService();

                //-------- 多进程支持 ----------
                ProcessServiceFactory.getProcessService().init();

            }
            if (customInitCallble != null) {
                customInitCallble.customPreInit();
            }

        } catch (Exception e) {
            // An exception here skips the remaining steps, including customPreInit.
            e.printStackTrace();
        }
    }


    /**
     * 初始化函数。
     */
    public void init() {
        try {
            if (customInitCallble != null) {
                isNeedDefaultInit = customInitCallble.isNeedDefaultInit();
            }
            if (isNeedDefaultInit) {

            }
            if (customInitCallble != null) {
                customInitCallble.customInit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, "init exception....");
        }
    }


    /**
     * 停止日志服务并释放自定义初始化回调。
     */
    public void release() {
        try {
            LogManager.getInstance().stopLogService();
            // After this, preInit and init run only the default steps until a new callback is set.
            customInitCallble = null;
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, "release exception....");
        }

    }


}
