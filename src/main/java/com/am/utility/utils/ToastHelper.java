package com.am.utility.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts from a string resource or a plain text.
 */
public class ToastHelper {

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
