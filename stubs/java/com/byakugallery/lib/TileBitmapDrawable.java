// Stand-in for the ByakuGallery library's TileBitmapDrawable (com.byakugallery.lib), which no
// registry serves. The library tiles huge pictures; this stand-in decodes the file once, sampled
// down to at most twice the screen's size, on a background thread, keeps recent decodes in a small
// cache, and hands the drawable to the listener on the main thread.
package com.byakugallery.lib;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TileBitmapDrawable {

    public interface OnInitializeListener {
        void onStartInitialization();

        void onEndInitialization(Drawable drawable);

        void onError(Exception ex);
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(32 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static void attachTileBitmapDrawable(final ImageView imageView, final String path, final Drawable placeholder,
                                                final OnInitializeListener listener) {
        if (placeholder != null) {
            imageView.setImageDrawable(placeholder);
        }
        if (listener != null) {
            listener.onStartInitialization();
        }
        final Resources resources = imageView.getResources();
        Bitmap cached = CACHE.get(path);
        if (cached != null) {
            deliver(listener, new BitmapDrawable(resources, cached), null);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = decode(path, resources);
                    if (bitmap == null) {
                        deliver(listener, null, new IllegalArgumentException("cannot decode " + path));
                        return;
                    }
                    CACHE.put(path, bitmap);
                    deliver(listener, new BitmapDrawable(resources, bitmap), null);
                } catch (Exception e) {
                    deliver(listener, null, e);
                }
            }
        });
    }

    public static void clearCache() {
        CACHE.evictAll();
    }

    private static Bitmap decode(String path, Resources resources) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // Decodes one bitmap sampled down by powers of two instead of the library's
        // full-resolution tiles, so zooming in loses detail: on a 1080x1920 screen maxSide is
        // 3840, and an 8000-pixel-wide picture gets sample 4 (8000/2 = 4000 is still above 3840),
        // so it is decoded 2000 pixels wide.
        int maxSide = 2 * Math.max(resources.getDisplayMetrics().widthPixels, resources.getDisplayMetrics().heightPixels);
        int sample = 1;
        while (bounds.outWidth / sample > maxSide || bounds.outHeight / sample > maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private static void deliver(final OnInitializeListener listener, final Drawable drawable, final Exception error) {
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onEndInitialization(drawable);
                }
            }
        });
    }
}
