package com.vellefen.international.flux.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.vellefen.international.utility.Utils;

/**
 * The image viewer's download ring: a faint full circle with the part done (0 to 1) drawn over it
 * from the top, clockwise, in the middle of the view. Its height is the ring's when the layout
 * leaves it free.
 */
public class RingLoadingView extends View {

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint done = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final int size = Utils.dip2px(40);
    private float progress;

    public RingLoadingView(Context context) {
        this(context, null);
    }

    public RingLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = Utils.dip2px(3);
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(stroke);
        track.setColor(0x55FFFFFF);
        done.setStyle(Paint.Style.STROKE);
        done.setStrokeWidth(stroke);
        done.setStrokeCap(Paint.Cap.ROUND);
        done.setColor(0xFFFFFFFF);
    }

    /** The part downloaded, 0 to 1 (values outside are held at the ends). */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = (size - track.getStrokeWidth()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        ring.set(cx - half, cy - half, cx + half, cy + half);
        canvas.drawOval(ring, track);
        canvas.drawArc(ring, -90f, 360f * progress, false, done);
    }
}
