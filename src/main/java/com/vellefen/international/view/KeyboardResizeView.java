package com.vellefen.international.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

/**
 * The root column of a compose screen: its last child is the bottom panel (the emoji panel) that
 * takes the keyboard's place. It tells when the soft keyboard opens or closes (the window shrinks
 * or grows by more than a quarter of the screen), and toggleBottom swaps keyboard and panel.
 */
public class KeyboardResizeView extends LinearLayout {

    public interface OnKeyboardChangeListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }

    private OnKeyboardChangeListener keyboardChangeListener;
    private boolean keyboardShown;

    public KeyboardResizeView(Context context) {
        this(context, null);
    }

    public KeyboardResizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setKeyboardChangeListener(OnKeyboardChangeListener listener) {
        keyboardChangeListener = listener;
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    private View bottom() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public boolean isBottomShown() {
        View bottom = bottom();
        return bottom != null && bottom.getVisibility() == VISIBLE;
    }

    /** Shows the bottom panel in place of the keyboard, or closes it and brings the keyboard back. */
    public void toggleBottom() {
        View bottom = bottom();
        if (bottom == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = findFocus();
        if (isBottomShown()) {
            bottom.setVisibility(GONE);
            if (imm != null && focus != null) {
                imm.showSoftInput(focus, 0);
            }
        } else {
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
            bottom.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldh == 0 || w != oldw) {
            return;
        }
        int threshold = getResources().getDisplayMetrics().heightPixels / 4;
        if (oldh - h > threshold && !keyboardShown) {
            keyboardShown = true;
            View bottom = bottom();
            if (bottom != null && bottom.getVisibility() == VISIBLE) {
                bottom.setVisibility(GONE);
            }
            if (keyboardChangeListener != null) {
                keyboardChangeListener.onKeyboardShow();
            }
        } else if (h - oldh > threshold && keyboardShown) {
            keyboardShown = false;
            if (keyboardChangeListener != null) {
                keyboardChangeListener.onKeyboardHide();
            }
        }
    }
}
