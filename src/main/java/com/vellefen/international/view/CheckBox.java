package com.vellefen.international.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * The photo picker's check mark: when checked it shows the photo's place in the selection (its
 * text); refresh redraws it after the numbers changed, with a short bounce when animated.
 */
public class CheckBox extends AppCompatCheckBox {

    public CheckBox(Context context) {
        super(context);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Checks or unchecks; animate (a user's tap) gives the mark its bounce, a page opening does not. */
    public void setChecked(boolean checked, boolean animate) {
        boolean changed = checked != isChecked();
        setChecked(checked);
        if (changed || animate) {
            refresh(animate && checked);
        }
    }

    public void refresh(boolean animate) {
        invalidate();
        if (animate) {
            setScaleX(0.8f);
            setScaleY(0.8f);
            animate().scaleX(1f).scaleY(1f).setDuration(150).start();
        }
    }
}
