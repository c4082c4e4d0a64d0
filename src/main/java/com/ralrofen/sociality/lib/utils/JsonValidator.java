package com.ralrofen.sociality.lib.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

/**
 * Tells whether a server answer is JSON.
 */
public class JsonValidator {

    /** False for null, blank or text that does not parse as JSON. */
    public static boolean validate(String json) {
        try {
            return json != null && JSON.parse(json) != null;
        } catch (JSONException e) {
            return false;
        }
    }
}
