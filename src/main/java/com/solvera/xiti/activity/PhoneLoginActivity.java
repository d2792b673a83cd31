/*
 * Loads the web app's login route and returns the token it receives as a RESULT_OK extra named
 * "phoneToken". closeActivity finishes at once, without MainActivity's two-step close.
 */
package com.solvera.xiti.activity;

import android.content.Intent;
import android.os.Bundle;

import com.solvera.xiti.request.BaseRequest;

public class PhoneLoginActivity extends BaseWebViewActivity {


    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        pageUrl = BaseRequest.baseUrl + "/xitizx/#login";
        super.onCreateFindView(savedInstanceState);
        webView.loadUrl(pageUrl);
    }

    public void returnPhoneToken(String phoneToken) {
        Intent intent = new Intent();
        intent.putExtra("phoneToken", phoneToken);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void closeActivity() {
        finish();
    }
}
