/*
 * Draws a translucent white gradient band over the children, sliding from beyond the left edge to
 * beyond the right every 1.2 seconds while the animator runs. The animator only feeds progress and
 * requests redraws, and dispatchDraw positions the band from it. The shader is built lazily in
 * dispatchDraw and dropped on size change, because its band width is derived from the view width.
 */
package com.vellefen.international.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A layout that sweeps a light band across its children while its shimmer animation runs. */
public class ShimmerLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private ValueAnimator animator;
    private float progress;

    public ShimmerLayout(Context context) {
        this(context, null);
    }

    public ShimmerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void startShimmerAnimation() {
        if (animator != null) {
            // Already running, so a second call does not stack animators.
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopShimmerAnimation() {
        if (animator != null) {
            animator.cancel();
            // A null animator means stopped: dispatchDraw then skips the band, and the invalidate
            // below clears the last band drawn.
            animator = null;
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the infinite animator so it no longer invalidates a detached view.
        stopShimmerAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paint.setShader(null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (animator == null || getWidth() == 0) {
            return;
        }
        float band = getWidth() / 3f;
        if (paint.getShader() == null) {
            paint.setShader(new LinearGradient(0, 0, band, 0,
                    new int[]{Color.TRANSPARENT, 0x66FFFFFF, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP));
        }
        // Worked example: width 300 gives band 100; progress 0 puts x at -100 (wholly left of the
        // view) and progress 1 at 300 (wholly right), so the band crosses the full width.
        float x = -band + progress * (getWidth() + band);
        matrix.setTranslate(x, 0);
        // The gradient spans 0..band in shader space; translating it by x keeps its bright middle
        // centred in the rectangle drawn below.
        paint.getShader().setLocalMatrix(matrix);
        canvas.drawRect(x, 0, x + band, getHeight(), paint);
    }
}
