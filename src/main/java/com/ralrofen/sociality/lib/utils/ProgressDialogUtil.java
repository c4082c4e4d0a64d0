package com.ralrofen.sociality.lib.utils;

import android.content.Context;

import com.ralrofen.sociality.lib.dialog.CustomProgressDialog;

/**
 * Creates the app's loading dialog; callers show and dismiss it.
 */
public class ProgressDialogUtil {

    public static CustomProgressDialog getCustomProgressDialog(Context context) {
        return new CustomProgressDialog(context);
    }
}
