package com.v.service.lib.base.utils;

import com.alibaba.fastjson.JSON;

/**
 * @description fastjson 封装，解析失败返回 null
 **/
public class FastJsonUtil {

    public static String toJson(Object obj) {
        return JSON.toJSONString(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (StringUtil.isNull(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
