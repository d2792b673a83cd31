/*
 * Reports an ad-failure count to the server as a signed POST to /task/addAdFailTimes and passes
 * the outcome on to the caller's callback. The single parameter is both posted and signed, and
 * BaseRequest adds the timestamp, the sign and any retry.
 */
package com.solvera.xiti.request;

import com.loopj.android.http.RequestParams;
import com.solvera.xiti.request.callback.ValueCallback;
import com.solvera.xiti.request.response.BaseResponse;
import com.v.service.lib.base.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class AddAdFailTimesRequest extends BaseRequest<BaseResponse> {

    private String adFailTimes;
    private ValueCallback callback;

    public AddAdFailTimesRequest(String adFailTimes , ValueCallback callback){
        this.adFailTimes = adFailTimes;
        this.callback = callback;
    }

    public void addAdFailTimes(){

        try {
            RequestParams params = new RequestParams();
            params.put("adFailTimes", adFailTimes);

            List<String> signList = new ArrayList<>();
            // The sign is built from this list, not from params, so a parameter posted but left
            // out of this list would not be covered by the sign.
            signList.add(super.joinParam("adFailTimes", adFailTimes));
            Logger.i("AddAdFailTimesRequest", "AddAdFailTimesRequest params:"+params.toString(), false);
            super.sendSignedRequest("/task/addAdFailTimes", params, signList, BaseResponse.class, new ValueCallback<BaseResponse>() {
                @Override
                public void onData(BaseResponse response) {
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
        } catch (Throwable e) {
            // Anything thrown while building or starting the request is turned into code 404, so
            // the caller still gets an answer through onCode.
            e.printStackTrace();
            if(callback != null){
                callback.onCode(404, "Unknow error");
            }
        }
    }


}
