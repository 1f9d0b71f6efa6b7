package com.vellefen.international.utility;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Listener of an image load that remembers the loaded image's size (getMWidth/getMHeight) and,
 * when asked to, its bitmap (mBitmap). Subclasses call super first, then read them. Returning
 * false lets the load put the image into its view as usual.
 */
public class MyGlideListener implements RequestListener<Drawable> {
    private final boolean keepBitmap;
    private int mWidth;
    private int mHeight;
    /** The loaded image as a bitmap, when the listener was made with keepBitmap. */
    protected Bitmap mBitmap;

    public MyGlideListener() {
        this(false);
    }

    public MyGlideListener(boolean keepBitmap) {
        this.keepBitmap = keepBitmap;
    }

    public int getMWidth() {
        return mWidth;
    }

    public int getMHeight() {
        return mHeight;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        if (e != null) LogUtil.d("image load failed " + model + ": " + e.getMessage());
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        if (resource != null) {
            mWidth = resource.getIntrinsicWidth();
            mHeight = resource.getIntrinsicHeight();
            if (keepBitmap && resource instanceof BitmapDrawable) mBitmap = ((BitmapDrawable) resource).getBitmap();
        }
        return false;
    }
}
