package com.ralrofen.sociality.lib.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short text toasts from a string resource or a plain text.
 */
public class ToastUtils {

    public static void textToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void textToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
