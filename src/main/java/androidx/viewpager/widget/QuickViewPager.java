package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The image viewer's pager: a page change asked for in code settles quickly instead of at the
 * slow default speed, and the stray multi-touch pointer errors that zoomable pages cause while
 * the pager intercepts a gesture are ignored rather than crashing.
 */
public class QuickViewPager extends ViewPager {

    /** Pages per second a programmatic change runs at. */
    private static final int QUICK_VELOCITY = 6000;

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public static class SimpleOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener
            implements OnPageChangeListener {
    }

    public QuickViewPager(Context context) {
        super(context);
    }

    public QuickViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        setCurrentItemInternal(item, smoothScroll, false, QUICK_VELOCITY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
