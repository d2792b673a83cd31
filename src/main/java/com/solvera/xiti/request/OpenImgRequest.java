package com.solvera.xiti.request;

import com.loopj.android.http.RequestParams;
import com.solvera.xiti.ad.AdvManager;
import com.solvera.xiti.request.callback.ValueCallback;
import com.solvera.xiti.request.response.OpenScreenResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 开屏图片及广告配置
 */
public class OpenImgRequest extends BaseRequest<OpenScreenResponse> {

    private String imgTag;
    private String locationId;
    private String adPageTags;
    private ValueCallback callback;

    public OpenImgRequest(ValueCallback callback){
        this(null, null, null, callback);
    }

    public OpenImgRequest(String imgTag, String locationId, String adPageTags, ValueCallback callback){
        this.imgTag = imgTag;
        this.locationId = locationId;
        this.adPageTags = adPageTags;
        this.callback = callback;
    }

    public void send(){
        RequestParams params = new RequestParams();
        List<String> signList = new ArrayList<>();
        addParam(params, signList, "imgTag", imgTag);
        addParam(params, signList, "locationId", locationId);
        addParam(params, signList, "adPageTags", adPageTags);

        super.sendSignedRequest("/app/openimg", params, signList, OpenScreenResponse.class, new ValueCallback<OpenScreenResponse>() {
            @Override
            public void onData(OpenScreenResponse response) {
                if(response != null){
                    //广告位配置以 locationId 为 key
                    AdvManager.getInstance().saveAdConfig(locationId, response.getData());
                }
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
