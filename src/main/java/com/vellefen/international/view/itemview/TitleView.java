package com.vellefen.international.view.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** A title bar with a left, a middle and a right button; its host handles their clicks. */
public class TitleView extends LinearLayout {

    public interface OnBtnClickListener {
        void onLeftClick(View v);

        void onMiddleClick(View v);

        void onRightClick(View v);
    }

    public TitleView(Context context) {
        super(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
