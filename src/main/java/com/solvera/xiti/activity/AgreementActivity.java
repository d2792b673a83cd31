/*
 * Opens the agreement web page at BaseRequest.baseUrl plus a fixed path, setting pageUrl before
 * the base view setup runs, and closes by finishing the activity.
 */
package com.solvera.xiti.activity;

import android.os.Bundle;

import com.solvera.xiti.request.BaseRequest;

public class AgreementActivity extends BaseWebViewActivity {

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        pageUrl = BaseRequest.baseUrl + "/xitizx/#agreement";
        super.onCreateFindView(savedInstanceState);
        webView.loadUrl(pageUrl);
    }

    @Override
    protected void closeActivity() {
        finish();
    }
}
