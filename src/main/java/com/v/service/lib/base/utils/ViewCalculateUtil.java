package com.v.service.lib.base.utils;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * @description 按标准分辨率(768x1280)缩放控件尺寸、边距、内边距和字号；边距参数顺序为 上、下、左、右
 **/
public class ViewCalculateUtil {

    public static void setViewLayoutParam(View view, int width, int height, int topMargin, int bottomMargin, int leftMargin, int rightMargin) {
        // 用 MarginLayoutParams，RelativeLayout 和 LinearLayout 中的控件都适用
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (params == null) {
            return;
        }
        UIUtils ui = UIUtils.getInstance(view.getContext());
        setSize(ui, params, width, height);
        params.topMargin = ui.getHeight(topMargin);
        params.bottomMargin = ui.getHeight(bottomMargin);
        params.leftMargin = ui.getWidth(leftMargin);
        params.rightMargin = ui.getWidth(rightMargin);
        view.setLayoutParams(params);
    }

    public static void setViewLinearLayoutParam(View view, int width, int height, int topMargin, int bottomMargin, int leftMargin, int rightMargin) {
        setViewLayoutParam(view, width, height, topMargin, bottomMargin, leftMargin, rightMargin);
    }

    public static void setViewGroupLayoutParam(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        setSize(UIUtils.getInstance(view.getContext()), params, width, height);
        view.setLayoutParams(params);
    }

    public static void setViewPadding(View view, int topPadding, int bottomPadding, int leftPadding, int rightPadding) {
        UIUtils ui = UIUtils.getInstance(view.getContext());
        view.setPadding(ui.getWidth(leftPadding), ui.getHeight(topPadding), ui.getWidth(rightPadding), ui.getHeight(bottomPadding));
    }

    public static void setTextSize(TextView view, int size) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getInstance(view.getContext()).getWidth(size));
    }

    // MATCH_PARENT(-1) / WRAP_CONTENT(-2) 原样保留
    private static void setSize(UIUtils ui, ViewGroup.LayoutParams params, int width, int height) {
        params.width = width < 0 ? width : ui.getWidth(width);
        params.height = height < 0 ? height : ui.getHeight(height);
    }
}
