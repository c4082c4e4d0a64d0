package com.am.utility.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSON text of objects, for values sent as one request parameter.
 */
public class JsonUtil {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
