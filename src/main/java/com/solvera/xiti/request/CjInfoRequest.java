/*
 * Asks /app/cjinfo for information about one package, sending "packagename" as a signed parameter.
 * The parsed CjInfoResponse, or the error code and message, is passed to the caller's callback
 * unchanged.
 */
package com.solvera.xiti.request;

import com.loopj.android.http.RequestParams;
import com.solvera.xiti.request.callback.ValueCallback;
import com.solvera.xiti.request.response.CjInfoResponse;

import java.util.ArrayList;
import java.util.List;

public class CjInfoRequest extends BaseRequest<CjInfoResponse> {

    private String packageName;
    private ValueCallback callback;

    public CjInfoRequest(String packageName, ValueCallback callback){
        this.packageName = packageName;
        this.callback = callback;
    }

    public void fetchCjInfo(){

        RequestParams params = new RequestParams();
        params.put("packagename", packageName);

        List<String> signList = new ArrayList<>();
        // The key must match the posted key exactly, all lower case, because the sign is built
        // from this list rather than from params.
        signList.add(super.joinParam("packagename", packageName));

        super.sendSignedRequest("/app/cjinfo", params, signList, CjInfoResponse.class, new ValueCallback<CjInfoResponse>() {
            @Override
            public void onData(CjInfoResponse response) {
                if(callback != null){
                    callback.onData(response);
                }
            }

            @Override
            public void onCode(int code, String msg) {
                if(callback != null){
                    callback.onCode(code, msg);
                }
            }
        });
    }
}
