package com.solvera.xiti.activity;

import com.v.service.lib.base.ui.BaseActivity;

/**
 * 应用内原生页面的基类（欢迎页、引导页、登录页），页面生命周期全部沿用 BaseActivity
 */
public abstract class LMBaseActivity extends BaseActivity {
}
