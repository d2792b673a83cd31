package com.solvera.xiti.request;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.solvera.xiti.uitls.CryptoUtil;
import com.v.service.lib.base.utils.FastJsonUtil;
import com.v.service.lib.base.utils.StringUtil;

/**
 * 响应解析：需要加密的请求先解密整个响应体，再用 fastjson 解析成 clazz
 */
public abstract class JsonResultParser<T> extends BaseJsonHttpResponseHandler<T> {

    private Class<T> clazz;
    private boolean needEncrypt;

    public JsonResultParser(Class<T> clazz, boolean needEncrypt) {
        this.clazz = clazz;
        this.needEncrypt = needEncrypt;
    }

    @Override
    protected T parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        if (StringUtil.isNull(rawJsonData)) {
            return null;
        }
        String json = needEncrypt ? CryptoUtil.decrypt(rawJsonData.trim(), "") : rawJsonData;
        return FastJsonUtil.fromJson(json, clazz);
    }
}
