package com.v.service.lib.base.app;

import android.app.Application;

import com.v.service.lib.base.config.BaseDefaultConfig;
import com.v.service.lib.base.init.InitManager;

import java.io.File;

/**
 * @description 基础库 Application：保存实例，设置App外部文件根路径，然后预初始化（init 由子类调用）
 **/
public class VLibBaseApplication extends Application {

    private static VLibBaseApplication instance;

    public static VLibBaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        File dir = getExternalFilesDir(null);
        // 外部存储不可用时退回私有目录
        BaseDefaultConfig.appExternalFilesPath.setDefaultValue((dir != null ? dir : getFilesDir()).getPath());
        InitManager.getInstance().preInit();
    }
}
