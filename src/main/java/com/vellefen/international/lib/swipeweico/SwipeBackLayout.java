/*
 * Wraps an activity's content and lets a ViewDragHelper drag it to the right from the left edge.
 * attachToActivity moves the window's content into this layout, and the touch overrides feed the
 * helper. DragCallback clamps and tracks the content's left edge, drawChild dims behind it, and
 * computeScroll keeps settling animations running. When the content reaches the full width, the
 * listener is told.
 */
package com.vellefen.international.lib.swipeweico;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

/**
 * Lets the user close a screen by dragging it to the right from its left edge. The screen's
 * content moves with the finger over a dimmed backdrop; let go past a third of the width (or
 * flung to the right) it slides out and the listener closes the screen, otherwise it slides back.
 */
public class SwipeBackLayout extends FrameLayout {
    /** Told when the screen was dragged away. */
    public interface OnSwipeBackListener {
        void onSwipeBack();
    }

    /**
     * Share of the width past which a release closes the screen.
     */
    static final float CLOSE_FRACTION = 1f / 3;
    private final ViewDragHelper dragHelper;
    private View content;
    /**
     * Current left offset of the content, updated by the callback and used for the dim and the
     * release decision.
     */
    private int contentLeft;
    private boolean enabled = true;
    private OnSwipeBackListener listener;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        // Only drags that start at the left edge are tracked; tryCaptureView checks the same edge.
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setOnSwipeBackListener(OnSwipeBackListener listener) {
        this.listener = listener;
    }

    public void setSwipeEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Puts the activity's content into this layout, so the whole screen can be dragged. */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View child = decor.getChildAt(0);
        // Returns when the window has no content or this layout is already attached; content then
        // stays unchanged.
        if (child == null || child == this) return;
        decor.removeView(child);
        addView(child);
        content = child;
        // Index 0 puts this layout where the content was, under any decor children added later.
        decor.addView(this, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enabled) return false;
        try {
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) return false;
        dragHelper.processTouchEvent(event);
        // Consumes every event while enabled, so the helper sees the whole gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        // Runs each frame of a settle animation until the helper reports it done.
        if (dragHelper.continueSettling(true)) postInvalidateOnAnimation();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == content && contentLeft > 0) {
            // The dim falls linearly with the offset: at a width of 1080 and a left of 360, alpha
            // is 0x99 times two thirds, 102; at full width it is 0.
            int alpha = (int) (0x99 * (1 - contentLeft / (float) getWidth()));
            // Painted before the content is drawn, so it shows only in the strip the content has
            // uncovered.
            canvas.drawColor(Color.argb(Math.max(alpha, 0), 0, 0, 0));
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    private final class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return child == content && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // Keeps the content between its resting place and one full width to the right.
            return Math.min(Math.max(left, 0), getWidth());
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            invalidate();
            // Reached when a settle ends at the full width, which closes the screen through the
            // listener.
            if (left >= getWidth() && listener != null) listener.onSwipeBack();
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // && binds before ||, so a fast rightward fling closes, as does any release past a
            // third. Example: at a width of 1080, a left of 400 passes 360 and closes even without
            // velocity.
            boolean close = xvel > 0 && contentLeft > 0 && xvel > dragHelper.getMinVelocity() * 4
                    || contentLeft > getWidth() * CLOSE_FRACTION;
            dragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
            invalidate();
        }
    }
}
