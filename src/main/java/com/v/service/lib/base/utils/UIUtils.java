/*
 * Scales design-time pixel sizes to the current screen by the ratio of real to standard width or
 * height. A singleton built from the first context measures the display once in portrait order,
 * with the smaller side as width, and may replace the standard size with configured values.
 */
package com.v.service.lib.base.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.v.service.lib.base.config.BaseDefaultConfig;
import com.v.service.lib.base.config.BaseDefaultConfigUtil;

/**
 * 机型适配工具类，标准分辨率根据不同项目设置
 */
public class UIUtils {

    private int[] screensize = new int[2];

    // 标准宽度 ,标准高度
    public static int STANDARD_WIDTH = 768;
    public static int STANDARD_HEIGHT = 1280;

    public float displayMetricsWidth = 0, displayMetricsHeight = 0;

    private static UIUtils uIUtils;

    /**
     * Later calls ignore their context and return the first instance.
     */
    public synchronized static UIUtils getInstance(Context context) {
        if (null == uIUtils) {
            uIUtils = new UIUtils(context);
        }
        return uIUtils;
    }

    private UIUtils(Context context) {
        if (displayMetricsWidth == 0 || displayMetricsHeight == 0) {
            WindowManager wManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dMetrics = new DisplayMetrics();
            wManager.getDefaultDisplay().getMetrics(dMetrics);
            // Orientation is normalized: a 1920x1080 landscape reading is stored as width 1080 and
            // height 1920.
            if (dMetrics.widthPixels < dMetrics.heightPixels) {
                displayMetricsWidth = dMetrics.widthPixels;
                displayMetricsHeight = dMetrics.heightPixels;
            } else {
                displayMetricsWidth = dMetrics.heightPixels;
                displayMetricsHeight = dMetrics.widthPixels;
            }

            screensize[0] = (int) displayMetricsWidth;
            screensize[1] = (int) displayMetricsHeight;
            // 设置默认的标准分辨率
            if (null != BaseDefaultConfigUtil.getInstance().getValue(BaseDefaultConfig.standardWidth) && null != BaseDefaultConfigUtil.getInstance().getValue(BaseDefaultConfig.standardHeight)) {
                // Integer.valueOf throws NumberFormatException if a configured value is not a
                // number.
                STANDARD_WIDTH = Integer.valueOf(BaseDefaultConfigUtil.getInstance().getValue(BaseDefaultConfig.standardWidth));
                STANDARD_HEIGHT = Integer.valueOf(BaseDefaultConfigUtil.getInstance().getValue(BaseDefaultConfig.standardHeight));
            }

        }

    }

    public int getWidth() {
        return (int) displayMetricsWidth;
    }

    public int getHeight() {
        return (int) displayMetricsHeight;
    }

    public float getWidth(float px) {
        return px * displayMetricsWidth / STANDARD_WIDTH;
    }

    public int getWidth(int px) {
        // Example: on a 1080-wide screen with standard 768, getWidth(100) = round(100 * 1080 /
        // 768) = round(140.625) = 141.
        return Math.round(px * displayMetricsWidth / STANDARD_WIDTH);
    }

    public float getHeight(float px) {
        return px * displayMetricsHeight / STANDARD_HEIGHT;
    }

    public int getHeight(int px) {
        // Example: on a 1920-tall screen with standard 1280, getHeight(100) = 100 * 1920 / 1280 =
        // 150.
        return Math.round(px * displayMetricsHeight / STANDARD_HEIGHT);
    }

    public static UIUtils getInstance(View view) {
        return getInstance(view.getContext());
    }

    public static UIUtils getInstance(ViewGroup viewGroup) {
        return getInstance(viewGroup.getContext());
    }

    public int[] getScreenSize() {

        // Returns the internal array itself, so a caller's changes alter it for everyone.
        return screensize;
    }

}
