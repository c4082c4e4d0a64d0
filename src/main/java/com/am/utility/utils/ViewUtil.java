package com.am.utility.utils;

import android.content.Context;

/**
 * Converts density-independent pixels to screen pixels.
 */
public class ViewUtil {

    public static float dip2px(Context context, float dip) {
        return dip * context.getResources().getDisplayMetrics().density;
    }
}
