/*
 * Sends POST requests to baseUrl plus apiPrefix plus a path, with shared device headers and
 * optional signing, and parses the reply into a typed class. sendSignedRequest takes caller
 * parameters and a list of key=value strings to sign, while sendRequest has no parameters and
 * signs only a timestamp. Both ask ShareManager, for each URL, whether to sign and whether a 403
 * may trigger an IP switch, then route the parsed result to handleSuccess or handleFailure. Both
 * counters live on the instance and are never reset, so an instance gets at most one retry, either
 * for an 800 or for a 403.
 */
package com.solvera.xiti.request;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.solvera.xiti.ad.HeaderManager;
import com.solvera.xiti.ad.ShareManager;
import com.solvera.xiti.request.callback.CodeListener;
import com.solvera.xiti.request.callback.ValueCallback;
import com.solvera.xiti.request.response.BaseResponse;
import com.solvera.xiti.uitls.AppConstants;
import com.solvera.xiti.uitls.CryptoUtil;
import com.v.service.lib.base.utils.PrefsManager;
import com.v.service.lib.base.utils.security.MD5Util;
import com.v.service.lib.base.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

public class BaseRequest<T> {

    /**
     * Read once from preferences under "usedDomainUrl" when the class is initialised, falling back
     * to the built-in host; every request URL starts with this value.
     */
    public static String baseUrl = PrefsManager.getInstance().getString("usedDomainUrl", "https://m.service.example");

    //直接Ip请求地址
    public static  String fallbackUrl = "https://203.0.113.125";

    /**
     * Inserted between host and path, so "/app/cjinfo" becomes baseUrl +
     * "/mobile-server/app/cjinfo".
     */
    public static  String apiPrefix = "/mobile-server";

    /**
     * Set on each send from ShareManager, possibly flipped, and passed to JsonResultParser so the
     * parser knows whether this attempt was sent signed.
     */
    private boolean needEncrypt = false;

    /**
     * Counts sends on this instance: 1 on the first send and 2 or more on a resend. The 800 retry
     * and the inversion rule use it to tell the two apart.
     */
    private int requestCount = 0;
    /**
     * Set only after an 800 status, to true when refetching the domain config failed; on the
     * resend it reverses ShareManager's encryption answer for this URL.
     */
    private boolean needInvert = false;//是否需要反转加密规则

    /**
     * Counts sends alongside requestCount; the 403 IP-switch retry is allowed only while it is
     * still 1.
     */
    private int ipSwitchRetryCount = 0;
    private boolean needSwitchIp403 = true;

    /**
     * 需要签名的请求
     */
    public void sendSignedRequest(final String url, final RequestParams params, final List<String> signParams, final Class<T> clazz, final ValueCallback<T> callback){

        // Both counters grow before any check, so the first send sees 1 and a resend from the
        // handlers below sees 2.
        requestCount ++;
        ipSwitchRetryCount++;
        needEncrypt = ShareManager.getInstance().isReqNeedEncrypt(url);
        needSwitchIp403 = ShareManager.getInstance().isReqNeedSwitchIp(url);
        Logger.i("BaseRequest", "BaseRequest check url:"+url+" ,isNeedInvert:"+ needInvert+" ，isNeedSwitchIp403："+needSwitchIp403, false);

        // For example, after an 800 and a failed config fetch the resend has requestCount 2 and
        // needInvert true, so a URL first sent signed is resent unsigned, and the other way round.
        if(requestCount >= 2 && needInvert){
            needEncrypt = !needEncrypt;
        }
        Logger.i("BaseRequest", "BaseRequest check url:"+url+" ,isNeedEncrypt:"+ needEncrypt+" ,requestCount:"+requestCount, false);

        final String fullUrl = baseUrl+apiPrefix+url;
        String requestId = "";
        String originSign = "";
        RequestParams encryParams = params;
        List<String> signList = signParams;
        if(needEncrypt){

            requestId = ShareManager.getInstance().generateRequestId();
            if(encryParams != null){
                // A null sign list is accepted and gives a sign over the timestamp entry alone.
                if(signParams == null){
                    signList = new ArrayList<>();
                }else {
                    signList = new ArrayList<>(signParams); //复制，重试时重新签名
                }

                //添加时间戳
                signList.add(joinParam("timestamp" , requestId));
                // Sorting the whole key=value strings makes the sign independent of the order
                // entries were added: ["timestamp=<id>", "adFailTimes=3"] becomes
                // "adFailTimes=3&timestamp=<id>".
                Collections.sort(signList);

                // Joins the entries with "&" and leaves no trailing separator.
                for (int i=0;i<signList.size();i++){
                    if(i == signList.size()-1){
                        originSign += signList.get(i);
                    }else {
                        originSign += signList.get(i) + "&";
                    }
                }
            }

            Logger.i("BaseRequest", "BaseRequest start url:"+fullUrl+" ,originSign:"+originSign, false);

            // Puts "sign" and "timestamp" into the very params object that is posted and later
            // captured for a retry.
            signParams(encryParams, originSign, requestId);
        }

        Logger.i("BaseRequest", "BaseRequest start url:"+fullUrl+" ,params:"+encryParams.toString(), false);

        final AsyncHttpClient client = new AsyncHttpClient();

        addCommonHeaders(client);
        // A retry resends this same object, which already holds the previous attempt's sign and
        // timestamp; the new signing pass puts fresh values under those keys again.
        final  RequestParams capturedParams = encryParams;
        client.post(fullUrl, encryParams, new JsonResultParser<T>(clazz, needEncrypt) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, T response) {
                handleSuccess(fullUrl, statusCode, headers, responseString, response, callback);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String responseString, T response) {

                // An 800 on the first send refetches the domain configuration, then resends once
                // whether the fetch succeeds or fails; a failed fetch sets needInvert so the
                // resend flips encryption.
                if(statusCode == 800 && requestCount <= 1){
                    String reportMsg = (""+url)+" get 800 error,need reGetEnclist....start...";
                    Logger.i("BaseRequest", reportMsg ,false);
                    ShareManager.getInstance().reportError(reportMsg);
                    ShareManager.getInstance().fetchDomainConfig(new ValueCallback() {
                        @Override
                        public void onData(Object obj) {
                            needInvert = false;
                            // The resend raises requestCount to 2, so a second 800 falls through
                            // to handleFailure instead of looping.
                            sendSignedRequest(url, capturedParams, signParams, clazz, callback);
                        }

                        @Override
                        public void onCode(int code, String msg) {
                            String reportMsg = "request url:"+url+" get 800 error,reGetEnclist....failed...";
                            Logger.i("BaseRequest", reportMsg ,false);
                            ShareManager.getInstance().reportError(reportMsg);
                            needInvert = true;
                            sendSignedRequest(url, capturedParams, signParams, clazz, callback);
                        }
                    });
                }else if(statusCode == 403 && ipSwitchRetryCount <= 1 && needSwitchIp403){ //403时切换ip后再请求一次
                    // The IP switch runs first, and the resend starts from its listener whatever
                    // code the listener reports.
                    ShareManager.getInstance().switchIpAndRetry(url, new CodeListener() {
                        @Override
                        public void onCodeChange(int code, String msg) {
                            sendSignedRequest(url, capturedParams, signParams, clazz, callback);
                        }
                    });

                }else {
                    // Any other status, or a repeated 800 or 403, ends here.
                    handleFailure(fullUrl, statusCode, headers, error, responseString, response, callback);
                }

            }

        });

    }

    /**
     * Every request carries the same device and app headers, read from HeaderManager at send time;
     * only WZ-TCODE is URL-encoded by ShareManager first.
     */
    private void addCommonHeaders(AsyncHttpClient client){
        //添加通用Headers到client
        client.addHeader("WZ-PLATFORM", HeaderManager.getInstance().getHeaderValue("WZ-PLATFORM"));
        client.addHeader("WZ-MODULE", HeaderManager.getInstance().getHeaderValue("WZ-MODULE"));
        client.addHeader("WZ-VERSION", HeaderManager.getInstance().getHeaderValue("WZ-VERSION"));
        client.addHeader("WZ-IMEI", HeaderManager.getInstance().getHeaderValue("WZ-IMEI"));
        client.addHeader("WZ-MAC", HeaderManager.getInstance().getHeaderValue("WZ-MAC"));
        client.addHeader("WZ-GYRO", HeaderManager.getInstance().getHeaderValue("WZ-GYRO"));
        client.addHeader("WZ-DEVICE-BRAND", HeaderManager.getInstance().getHeaderValue("WZ-DEVICE-BRAND"));
        client.addHeader("WZ-DEVICE-MODEL", HeaderManager.getInstance().getHeaderValue("WZ-DEVICE-MODEL"));
        client.addHeader("WZ-DEVICE-VERSION", HeaderManager.getInstance().getHeaderValue("WZ-DEVICE-VERSION"));
        client.addHeader("User-Agent", HeaderManager.getInstance().getHeaderValue("User-Agent"));
        client.addHeader("WZ-TCODE", ShareManager.getInstance().getTcodeUrlEncode(HeaderManager.getInstance().getHeaderValue("WZ-TCODE")));
        client.addHeader("WZ_TOKEN", HeaderManager.getInstance().getHeaderValue("WZ_TOKEN"));
        client.addHeader("PKG", HeaderManager.getInstance().getHeaderValue("PKG"));
    }

    /**
     * 无参数请求
     */
    public void sendRequest(final String url, final Class<T> clazz, final ValueCallback<T> callback){

        // Same counter and flag setup as sendSignedRequest, so the retry and inversion rules
        // behave the same for unsigned requests.
        requestCount ++;
        ipSwitchRetryCount++;
        needEncrypt = ShareManager.getInstance().isReqNeedEncrypt(url);
        needSwitchIp403 = ShareManager.getInstance().isReqNeedSwitchIp(url);

        Logger.i("BaseRequest", "BaseRequest check url:"+url+" ,isNeedInvert:"+ needInvert, false);

        if(requestCount >= 2 && needInvert){ //需要反转时，反转加密规则
            needEncrypt = !needEncrypt;
        }
        Logger.i("BaseRequest", "BaseRequest check url:"+url+" ,isNeedEncrypt:"+ needEncrypt+" ,requestCount:"+requestCount, false);

        String requestId = "";
        String originSign = "";
        // Stays null when the URL needs no encryption, so the POST then goes out with no body
        // parameters at all.
        RequestParams encryParams = null;
        final String fullUrl = baseUrl+apiPrefix+url;
        if(needEncrypt){
            requestId = ShareManager.getInstance().generateRequestId();
            // With no caller parameters, the sign covers just "timestamp=<id>".
            originSign = joinParam("timestamp" , requestId);

            Logger.i("BaseRequest", "BaseRequest start url:"+fullUrl+" ,originSign:"+originSign, false);

            encryParams = new RequestParams();
            signParams(encryParams, originSign, requestId);
        }


        if(encryParams == null){
            Logger.i("BaseRequest", "BaseRequest start url:"+fullUrl+"  ,no params.....", false);
        }else {
            Logger.i("BaseRequest", "BaseRequest start url:"+fullUrl+" ,params:"+encryParams.toString(), false);
        }


        final AsyncHttpClient client = new AsyncHttpClient();

        //添加通用Headers到client
        addCommonHeaders(client);
        client.post(fullUrl, encryParams, new JsonResultParser<T>(clazz, needEncrypt) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, T response) {
                handleSuccess(fullUrl, statusCode, headers, responseString, response, callback);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String responseString, T response) {

                if(statusCode == 800 && requestCount <= 1){
                    String reportMsg = (""+url)+" get 800 error,need reGetEnclist....start...";
                    Logger.i("BaseRequest", reportMsg ,false);
                    ShareManager.getInstance().reportError(reportMsg);
                    ShareManager.getInstance().fetchDomainConfig(new ValueCallback() {
                        @Override
                        public void onData(Object obj) {
                            needInvert = false;
                            sendRequest(url, clazz, callback);
                        }

                        @Override
                        public void onCode(int code, String msg) {
                            String reportMsg = "request url:"+url+" get 800 error,reGetEnclist....failed...";
                            Logger.i("BaseRequest", reportMsg ,false);
                            ShareManager.getInstance().reportError(reportMsg);
                            needInvert = true;
                            sendRequest(url, clazz, callback);
                        }
                    });
                }else if(statusCode == 403 && ipSwitchRetryCount <= 1 && needSwitchIp403){ //403时切换ip后再请求一次
                    ShareManager.getInstance().switchIpAndRetry(url, new CodeListener() {
                        @Override
                        public void onCodeChange(int code, String msg) {
                            sendRequest(url, clazz, callback);
                        }
                    });

                }else {
                    handleFailure(fullUrl, statusCode, headers, error, responseString, response, callback);
                }
            }

        });

    }

    /**
     * Treats a parsed body as success only when its code is 0; any other code goes to onCode with
     * the server's code and message. T must extend BaseResponse, or the cast below throws.
     */
    private void  handleSuccess(String fullUrl, int statusCode, Header[] headers, String responseString, T response, ValueCallback<T> valueCallback){
        if(response != null){
            //请求成功
            Logger.i("BaseRequest", "BaseRequest url:"+fullUrl+" " +
                    ",onSuccess response:" + response.toString(), false);
            BaseResponse baseResponse = (BaseResponse) response;
            if(baseResponse.getCode() == 0){
                if(valueCallback != null){
                    valueCallback.onData(response);
                }
            }else {
                if(valueCallback != null){
                    valueCallback.onCode(baseResponse.getCode(), baseResponse.getMsg());
                }
            }
        }else {
            //响应为空
            if(statusCode == 200 && fullUrl != null && fullUrl.contains("/inner/log")){ //log请求，不需要处理
                Logger.i("BaseRequest", "BaseRequest url:"+fullUrl+" " +
                        ",onSuccess", false);
                if(valueCallback != null){
                    valueCallback.onData(null);
                }
            }else { //其他请求失败，记录失败原因并上报
                Logger.i("BaseRequest", "BaseRequest url:"+fullUrl+" " +
                        ",onFailed, response is null", false);
                // For example, a 200 with no parsed response gives "200,content:response is null";
                // it is reported together with the URL and delivered as REQUEST_CODE_4004.
                String errorMsg = statusCode+",content:response is null";
                ShareManager.getInstance().reportError(errorMsg+",url:"+fullUrl);
                if(valueCallback != null){
                    valueCallback.onCode(AppConstants.REQUEST_CODE_4004, errorMsg);
                }
            }
        }
    }

    /**
     * Every failure reaches the caller as REQUEST_CODE_4004, and the real HTTP status survives
     * only inside the message, as in "500,content:<body>". The error is reported to ShareManager
     * only when a callback is present.
     */
    private void  handleFailure(String fullUrl, int statusCode, Header[] headers, Throwable error, String responseString, T response, ValueCallback<T> valueCallback){
        Logger.i("BaseRequest", "BaseRequest url:"+fullUrl+" " +
                ",onFailure statusCode:" + statusCode, false);
        if(valueCallback != null){
            String errorMsg = statusCode+",content:"+responseString;
            ShareManager.getInstance().reportError(errorMsg+",url:"+fullUrl);
            valueCallback.onCode(AppConstants.REQUEST_CODE_4004, errorMsg);
        }
    }


    /**
     * The sign is the upper-case MD5 of the joined string, and the raw request id goes through
     * CryptoUtil.encrypt before it is sent as "timestamp". An exception in hashing or encryption
     * is logged, and the request then goes out without sign and timestamp.
     */
    private void signParams(RequestParams params, String originSign, String timestamp){
        try {
            if(params == null){
                params = new RequestParams();
            }

            String sign = MD5Util.getEnMd5(originSign).toUpperCase();
            String timestamp4Server = CryptoUtil.encrypt(timestamp, "");
            params.put("sign", sign);
            params.put("timestamp", timestamp4Server);

        } catch (Exception e) {
            e.printStackTrace();
            Logger.w("BaseRequest", "encryptReqParams exception....");
        }
    }

    /**
     * joinParam("packagename", "a.b") returns "packagename=a.b"; the value is not escaped, so the
     * signed text is the raw value.
     */
    public String joinParam(String key, String value){
        return key+"="+value;
    }

    /**
     * 添加参数及签名项，值为null时不发送
     */
    public void addParam(RequestParams params, List<String> signList, String key, String value){
        if(value != null){
            params.put(key, value);
            signList.add(joinParam(key, value));
        }
    }
}
