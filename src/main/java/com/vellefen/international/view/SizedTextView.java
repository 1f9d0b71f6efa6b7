package com.vellefen.international.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The app's label text view: the size and style the layout gives it, AppCompat tinting and fonts. */
public class SizedTextView extends AppCompatTextView {

    public SizedTextView(Context context) {
        super(context);
    }

    public SizedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
