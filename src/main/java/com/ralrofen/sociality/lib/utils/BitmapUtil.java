package com.ralrofen.sociality.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops, scales and names pictures for display.
 */
public class BitmapUtil {

    /**
     * The largest centred square of the bitmap.
     */
    public static Bitmap splitSquareBitmap(Bitmap bitmap) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
    }

    /**
     * Decodes the image file, halved as often as needed for its longer side to fit the longer
     * side of the screen; null when the file is no image.
     *
     * @param options decode options to start from, or null for the defaults
     */
    public static Bitmap scaleImage(Context context, BitmapFactory.Options options, File file) throws IOException {
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        options.inJustDecodeBounds = true;
        decode(file, options);
        int max = Math.max(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > max) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return decode(file, options);
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * The address of the small version of a picture: its address asking for size=small.
     */
    public static String getSmallPictureUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "size=small";
    }
}
