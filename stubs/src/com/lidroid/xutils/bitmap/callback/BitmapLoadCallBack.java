// Stands in for xUtils' BitmapLoadCallBack (xUtils is served by no registry): shows a loaded image.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * Stands in for xUtils' BitmapLoadCallBack: shows a loaded image in place of the default, on the
 * main thread.
 */
public abstract class BitmapLoadCallBack<T extends View> {

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                         BitmapLoadFrom from);

    /** drawable: the image to show for a failed load; none is configured, so it is null. */
    public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
