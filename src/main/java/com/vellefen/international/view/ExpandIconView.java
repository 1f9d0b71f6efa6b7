package com.vellefen.international.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The small "more" chevron at the top right of a post, drawn in the colour given by setColor. It
 * points down while closed and up while its menu is open (switchState flips it).
 */
public class ExpandIconView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean open;

    public ExpandIconView(Context context) {
        this(context, null);
    }

    public ExpandIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 1.5f);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void switchState() {
        open = !open;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h) * 0.5f;
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float tip = open ? -size / 4f : size / 4f;
        path.reset();
        path.moveTo(cx - size / 2f, cy - tip);
        path.lineTo(cx, cy + tip);
        path.lineTo(cx + size / 2f, cy - tip);
        canvas.drawPath(path, paint);
    }
}
