/*
 * Shows the page passed in the "hrefUrl" extra, with an optional upload mode when "uploadBtn" is
 * "1". In that mode, each finished load checks whether the URL belongs to one fixed article host
 * over http or https. If it does, the upload layout is shown and the URL remembered. Tapping
 * upload sends that URL, Base64-encoded, with code "14" and the caller's callId to a live
 * MainActivity. The top-right text instead returns type "1" and callId as this activity's result
 * and finishes. Back walks the web history before closing.
 */
package com.solvera.xiti.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.solvera.xiti.R;
import com.solvera.xiti.uitls.Base64Util;
import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.process.ProcessServiceFactory;
import com.v.service.lib.base.utils.StringUtil;

import java.util.List;

public class PopInfoDetailActivity extends BaseWebViewActivity {

    private String uploadBtnType = null;
    private String callId = null;
    private String articleUrl = null;

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        pageUrl = getIntent().getStringExtra("hrefUrl");
        callId = getIntent().getStringExtra("callId");
        String titleBackVisible = getIntent().getStringExtra("titleBack");
        String topTitle = getIntent().getStringExtra("topTitle");
        uploadBtnType = getIntent().getStringExtra("uploadBtn");
        super.onCreateFindView(savedInstanceState);
        // Set after the base setup so these values override anything it assigned.
        keepTitleBar = false;
        titleAutoUpdate = false;
        // The top bar is hidden only when "titleBack" is exactly "0"; a missing extra shows it.
        if ("0".equals(titleBackVisible)) {
            super.setTopBarVisible(false);
        } else {
            super.setTopBarVisible(true);
        }
        if ("1".equals(uploadBtnType)) {
            uploadArticleOkView.setOnClickListener(uploadClickListener);
            // A missing or empty title falls back to the built-in search-articles title.
            if (StringUtil.isNull(topTitle)) {
                topTitle = "搜索公众号文章";
            }
            setTitleText(topTitle);
            topRightText.setVisibility(View.VISIBLE);
            topRightText.setOnClickListener(uploadClickListener);
        }
        Logger.i("PopInfoDetailActivity", "get hrefUrl:" + pageUrl, false);
        webView.loadUrl(pageUrl);
    }

    @Override
    protected void onWebPageLoadFinished(String url) {
        super.onWebPageLoadFinished(url);
        updateUploadButton(url);
    }

    /**
     * Runs on the UI thread because it changes views. An empty URL, or a screen not in upload
     * mode, leaves the layout and articleUrl as they were.
     */
    private void updateUploadButton(final String url) {
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!StringUtil.isNull(url)) {
                        if ("1".equals(uploadBtnType)) {
                            // Substring match on either scheme. Any other page hides the layout
                            // and clears articleUrl, so an earlier article address cannot be
                            // uploaded from it.
                            if (url.indexOf("https://mp.weixin.qq.com") == -1
                                    && url.indexOf("http://mp.weixin.qq.com") == -1) {
                                uploadArticleLayout.setVisibility(View.GONE);
                                articleUrl = null;
                            } else {
                                uploadArticleLayout.setVisibility(View.VISIBLE);
                                articleUrl = url;
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void closeActivity() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Web history comes first; with no history the activity closes. If the WebView is
            // null, the key is consumed and nothing happens.
            if (webView != null) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Shared by the top-right text and the upload icon, told apart by view id.
     */
    private View.OnClickListener uploadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_top_right_text:
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("type", "1");
                        intent.putExtra("callId", callId);
                        setResult(Activity.RESULT_OK, intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Finishing sits in finally, so the screen closes even if building the
                        // result fails.
                        finish();
                    }
                    break;
                case R.id.iv_upload_article_ok:
                    // Only the first live MainActivity found receives the URL, and the method
                    // returns there. With no article or no such activity, nothing is sent and this
                    // screen stays open.
                    if (!StringUtil.isNull(articleUrl)) {
                        try {
                            // 获取所有存活的Activity
                            List<Activity> acts = ProcessServiceFactory.getProcessService().getActivityList();
                            if (acts != null && !acts.isEmpty()) {
                                for (Activity act : acts) {
                                    if (act != null && !act.isFinishing() && act instanceof MainActivity) {
                                        MainActivity mainActivity = (MainActivity) act;
                                        mainActivity.returnJsResult("14",
                                                Base64Util.encode(articleUrl.getBytes()), callId);
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };
}
