package com.vellefen.international.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The app's loading spinner (an indeterminate progress bar), e.g. over a gif while it loads. */
public class VellefenProgressbar extends ProgressBar {

    public VellefenProgressbar(Context context) {
        this(context, null);
    }

    public VellefenProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
