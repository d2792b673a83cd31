package com.solvera.xiti.request;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.solvera.xiti.request.callback.ValueCallback;
import com.solvera.xiti.request.response.ShortUrlInfo;
import com.solvera.xiti.uitls.AppConstants;
import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.utils.FastJsonUtil;
import com.v.service.lib.base.utils.StringUtil;

import org.apache.http.Header;

/**
 * 短链接获取（GET 完整的短址 api 地址）
 */
public class ShortUrlClient {

    public void getShortUrl(String fullApiUrl, final ValueCallback<ShortUrlInfo> callback){
        AsyncHttpClient client = new AsyncHttpClient();
        client.setURLEncodingEnabled(false); // 长链接已由 getTcodeUrlEncode 编码
        client.get(fullApiUrl, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Logger.i("ShortUrlClient", "getShortUrl onSuccess:" + responseString, false);
                ShortUrlInfo info = FastJsonUtil.fromJson(responseString, ShortUrlInfo.class);
                if(info == null || StringUtil.isNull(info.getUlrShort())){
                    callback.onCode(AppConstants.REQUEST_CODE_4004, statusCode + ",content:" + responseString);
                }else {
                    callback.onData(info);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logger.i("ShortUrlClient", "getShortUrl onFailure statusCode:" + statusCode, false);
                callback.onCode(AppConstants.REQUEST_CODE_4004, statusCode + ",content:" + responseString);
            }
        });
    }
}
