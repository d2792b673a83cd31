/*
 * Base dialog that drops the title bar at construction and, in onCreate, runs three abstract hooks
 * in a fixed order: find views, add listeners, init data.
 */
package com.v.service.lib.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

/**
 * 使用步骤：<br/>
 * 1、初始化调用super(context, themeResId)
 *
 * @see Dialog
 */
public abstract class BaseDialog extends Dialog {

    protected Context context;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // Done in the constructor because the feature must be requested before the dialog's
        // content is created.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 标题栏
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateFindView(savedInstanceState);
        onCreateAddListener(savedInstanceState);
        onCreateInitData(savedInstanceState);
    }

    protected abstract void onCreateFindView(Bundle savedInstanceState);

    protected abstract void onCreateAddListener(Bundle savedInstanceState);

    protected abstract void onCreateInitData(Bundle savedInstanceState);
}
