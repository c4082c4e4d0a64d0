// Stands in for xUtils' BitmapDisplayConfig (xUtils is served by no registry): how a loaded image is decoded.
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;

/**
 * Stands in for xUtils' BitmapDisplayConfig: how a loaded image is decoded.
 */
public class BitmapDisplayConfig {

    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public void setBitmapConfig(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig;
    }
}
