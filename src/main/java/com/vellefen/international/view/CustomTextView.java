package com.vellefen.international.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text view of post, comment and message bodies: links in its text are tappable (through the
 * movement method its users set), it can be made selectable, and a size can be fixed so that it
 * does not follow the system font scale.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the text size to size (in dp), unchanged by the system font scale. */
    public void unChageTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setSelectionEnable(boolean enable) {
        setTextIsSelectable(enable);
        if (!enable) {
            // setTextIsSelectable(false) also drops clicks and focus; keep the body tappable.
            setFocusable(false);
            setClickable(true);
            setLongClickable(true);
        }
    }
}
