package com.vellefen.international.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The cover image of the profile and topic headers: over the image it draws a mask (a tint that
 * keeps the header text readable) and, on top, a foreground (e.g. a blurred copy of the cover)
 * whose opacity follows how far the header is collapsed.
 */
public class ProfileMaskForegroundImageView extends AppCompatImageView {

    private Drawable mask;
    private float foregroundAlpha = 1f;

    public ProfileMaskForegroundImageView(Context context) {
        super(context);
    }

    public ProfileMaskForegroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyForegroundAlpha();
    }

    public ProfileMaskForegroundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyForegroundAlpha();
    }

    public void setMask(Drawable mask) {
        this.mask = mask;
        invalidate();
    }

    /** Opacity of the foreground, 0 (hidden) to 1 (opaque); values outside are clamped. */
    public void setForegroundAlpha(float alpha) {
        foregroundAlpha = Math.max(0f, Math.min(1f, alpha));
        applyForegroundAlpha();
    }

    @Override
    public void setForeground(Drawable foreground) {
        super.setForeground(foreground);
        applyForegroundAlpha();
    }

    private void applyForegroundAlpha() {
        Drawable foreground = getForeground();
        if (foreground != null) {
            foreground.mutate().setAlpha(Math.round(foregroundAlpha * 255));
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mask != null) {
            mask.setBounds(0, 0, getWidth(), getHeight());
            mask.draw(canvas);
        }
    }
}
