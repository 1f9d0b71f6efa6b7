/*
 * After a click while TalkBack is on, disables a view and hides its subtree from accessibility,
 * then restores it after one second or when the view detaches. The private listener holds the
 * timing logic: afterClick disables the view, posts the listener itself as a delayed Runnable and
 * registers it for attach-state changes. Lifecycle events forwarded through onStateChanged disable
 * on pause and reset on resume. The two state fields shared by disableState and resetState record
 * whether a disable is pending and which importantForAccessibility mode to restore.
 */
package com.vellefen.international.flux;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.vellefen.international.utility.AccessibilityHelper;

public class AccessibilityClickHelper implements LifecycleEventObserver {

    private View mView;
    /**
     * Set only by the Activity factory; it makes the public afterClick return at once, so the
     * decor view is toggled only through lifecycle events.
     */
    private boolean mForActivity;

    /**
     * One object serves as Runnable, attach-state listener and lifecycle observer, so the same
     * instance can be posted, cancelled with removeCallbacks and removed or re-added as an attach
     * listener.
     */
    private AccessibilityViewListener mListener;

    public static AccessibilityClickHelper create(View view) {
        return new AccessibilityClickHelper(view);
    }

    public static AccessibilityClickHelper create(Activity activity) {
        AccessibilityClickHelper helper = new AccessibilityClickHelper(activity.getWindow().getDecorView());
        helper.mForActivity = true;
        return helper;
    }

    private AccessibilityClickHelper(View view) {
        this.mView = view;
        mListener = new AccessibilityViewListener() {

            @Override
            public void afterClick() {
                if (mView == null)
                    return;
                disableState();
                // Re-enables the view 1000 ms after the click by running this listener's run
                // method.
                mView.postDelayed(this, 1000);
                // Removing before adding keeps repeated clicks from registering the listener
                // twice; a detach within the delay then restores the view early.
                mView.removeOnAttachStateChangeListener(this);
                mView.addOnAttachStateChangeListener(this);
            }

            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                // ON_PAUSE disables only while TalkBack is on, and ON_RESUME resets only if a
                // disable is pending; other events are ignored.
                if (event == Lifecycle.Event.ON_PAUSE) {
                    disableState();
                } else if (event == Lifecycle.Event.ON_RESUME) {
                    resetState();
                }
            }

            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (mView == null)
                    return;
                resetState();
            }

            @Override
            public void run() {
                if (mView == null)
                    return;
                resetState();
                if (rootViewImportantForAccessibility >= View.IMPORTANT_FOR_ACCESSIBILITY_AUTO)
                    mView.setImportantForAccessibility(rootViewImportantForAccessibility);
                // Cancels any posts of this runnable still queued, so after rapid clicks the first
                // run to fire finishes the reset.
                mView.removeCallbacks(this);
            }
        };
    }

    public void afterClick() {

        // Returns without effect when there is no view, when the helper wraps an Activity, or when
        // TalkBack is off.
        if (mView == null || mForActivity)
            return;

        if (!AccessibilityHelper.isTalkBackEnable())
            return;

        mListener.afterClick();

    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        mListener.onStateChanged(source, event);
    }

    /**
     * True between disableState and resetState; it makes resetState a no-op unless a disable is
     * pending.
     */
    private boolean hasDisableRootForAccessibility;
    /**
     * Saved importantForAccessibility mode; -1 means none saved, since every valid mode is at
     * least IMPORTANT_FOR_ACCESSIBILITY_AUTO, which is 0.
     */
    private int rootViewImportantForAccessibility = -1;

    /**
     * Sets clickable, focusable and enabled to true whatever they were before disableState, then
     * restores the saved accessibility mode.
     */
    private void resetState() {

        if (!hasDisableRootForAccessibility)
            return;

        mView.setClickable(true);
        mView.setFocusable(true);
        mView.setFocusableInTouchMode(true);
        // setScreenReaderFocusable exists only from API 28 (P).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            mView.setScreenReaderFocusable(true);
        mView.setEnabled(true);
        if (rootViewImportantForAccessibility >= View.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            mView.setImportantForAccessibility(rootViewImportantForAccessibility);
            // Clears the saved mode so it is applied once.
            rootViewImportantForAccessibility = -1;
        }
        hasDisableRootForAccessibility = false;

    }

    // While TalkBack is on, temporarily hide the view and its subtree from accessibility
    private void disableState() {
        if (!AccessibilityHelper.isTalkBackEnable())
            return;
        mView.setClickable(false);
        mView.setFocusable(false);
        mView.setFocusableInTouchMode(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            mView.setScreenReaderFocusable(false);
        mView.setEnabled(false);
        // Saved before being overwritten so resetState can put it back.
        rootViewImportantForAccessibility = mView.getImportantForAccessibility();
        mView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        hasDisableRootForAccessibility = true;
    }

    /**
     * Lets the helper hold all its callback roles in the single mListener field.
     */
    public interface AccessibilityViewListener extends View.OnAttachStateChangeListener, Runnable, LifecycleEventObserver {
        void afterClick();
    }

}
