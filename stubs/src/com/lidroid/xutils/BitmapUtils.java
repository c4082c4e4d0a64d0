// Stand-in for xUtils (not served by any registry): see the class comment.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stands in for xUtils' BitmapUtils: loads an image from an http(s) URL or a local file off the
 * main thread, scaled down to the screen, keeps recent ones in memory and shows each in its view
 * (ImageView content, else background) or hands it to the callback on the main thread. A load
 * that a newer one for the same view has overtaken is dropped.
 */
public class BitmapUtils {

    private static BitmapUtils instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "bitmap");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /** The image each view was last asked to show; touched on the main thread only. */
    private final Map<View, String> latest = new WeakHashMap<>();
    private final int maxSide;

    private BitmapUtils(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    public static synchronized BitmapUtils getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapUtils(context.getApplicationContext());
        }
        return instance;
    }

    public void display(View container, String uri) {
        display(container, uri, new BitmapDisplayConfig(), null);
    }

    public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
        display(container, uri, new BitmapDisplayConfig(), callBack);
    }

    public <T extends View> void display(final T container, final String uri, final BitmapDisplayConfig config,
                                         final BitmapLoadCallBack<T> callBack) {
        final String key = config.getBitmapConfig() + " " + uri;
        latest.put(container, key);
        if (TextUtils.isEmpty(uri)) {
            if (callBack != null) {
                callBack.onLoadFailed(container, uri, null);
            }
            return;
        }
        Bitmap cached = memory.get(key);
        if (cached != null) {
            show(container, uri, cached, config, callBack, BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri, config.getBitmapConfig());
                if (bitmap != null) {
                    memory.put(key, bitmap);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!key.equals(latest.get(container))) {
                            return;
                        }
                        if (bitmap != null) {
                            show(container, uri, bitmap, config, callBack, BitmapLoadFrom.URI);
                        } else if (callBack != null) {
                            callBack.onLoadFailed(container, uri, null);
                        }
                    }
                });
            }
        });
    }

    private static <T extends View> void show(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                              BitmapLoadCallBack<T> callBack, BitmapLoadFrom from) {
        if (callBack != null) {
            callBack.onLoadCompleted(container, uri, bitmap, config, from);
        } else if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        } else {
            container.setBackground(new BitmapDrawable(container.getResources(), bitmap));
        }
    }

    /** Returns null when the image cannot be read or decoded. */
    private Bitmap load(String uri, Bitmap.Config bitmapConfig) {
        try {
            InputStream in;
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                URLConnection conn = new URL(uri).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                in = conn.getInputStream();
            } else {
                in = new FileInputStream(uri.replaceFirst("^file://", ""));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            byte[] data = bytes.toByteArray();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
                options.inSampleSize *= 2;
            }
            options.inPreferredConfig = bitmapConfig;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException e) {
            return null;
        }
    }
}
