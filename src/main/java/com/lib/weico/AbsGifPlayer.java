package com.lib.weico;

import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Plays the GIFs of one post's pictures in a list: the image loader hands it each GIF it shows
 * (attach), and the list's autoplay resumes the player whose pictures are on screen and stops the
 * one that scrolled away. A player with auto play on starts its GIFs as soon as they are shown
 * (the post's detail page).
 */
public abstract class AbsGifPlayer {

    private static final Map<ImageView, AbsGifPlayer> sOwners = new WeakHashMap<>();

    private final List<String> mGifUrls = new ArrayList<>();
    private final List<WeakReference<ImageView>> mViews = new ArrayList<>();
    private final List<Animatable> mGifs = new ArrayList<>();
    private boolean mPlaying;
    private boolean mAutoPlay;

    /** The addresses of the pictures that are GIFs. */
    public void setGifUrl(String... urls) {
        mGifUrls.clear();
        if (urls != null) {
            for (String url : urls) {
                if (url != null) {
                    mGifUrls.add(url);
                }
            }
        }
    }

    /** The GIF drawn in view is this player's to start and stop; it starts at once while playing. */
    public void attach(ImageView view, Drawable gif) {
        if (!(gif instanceof Animatable)) {
            return;
        }
        Animatable animatable = (Animatable) gif;
        keep(view, animatable);
        if (mPlaying || mAutoPlay) {
            mPlaying = true;
            animatable.start();
        } else {
            animatable.stop();
        }
    }

    /** How a subclass keeps the GIFs handed to it. */
    protected void keep(ImageView view, Animatable gif) {
        AbsGifPlayer owner = sOwners.put(view, this);
        if (owner != null) {
            owner.release(view);
        }
        mViews.add(new WeakReference<>(view));
        mGifs.add(gif);
    }

    private void release(ImageView view) {
        for (int i = mViews.size() - 1; i >= 0; i--) {
            if (mViews.get(i).get() == view) {
                mViews.remove(i);
                mGifs.remove(i);
            }
        }
    }

    protected void clearKept() {
        mViews.clear();
        mGifs.clear();
    }

    /** Starts the GIFs when shown, without waiting for the list's autoplay. */
    public void enableAutoPlay() {
        mAutoPlay = true;
        resume();
    }

    public void resume() {
        mPlaying = true;
        for (Animatable gif : mGifs) {
            gif.start();
        }
    }

    public void stop() {
        mPlaying = false;
        for (Animatable gif : mGifs) {
            gif.stop();
        }
    }

    /** Whether one of its pictures shows on screen. */
    public boolean isViewOnScreen() {
        Rect rect = new Rect();
        for (WeakReference<ImageView> ref : mViews) {
            View view = ref.get();
            if (view != null && view.isShown() && view.getGlobalVisibleRect(rect) && rect.height() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + Arrays.toString(mGifUrls.toArray());
    }
}
