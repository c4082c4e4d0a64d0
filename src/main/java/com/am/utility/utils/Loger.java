package com.am.utility.utils;

import android.util.Log;

/**
 * Debug logging under one tag.
 */
public class Loger {

    private static final String TAG = "Loger";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
