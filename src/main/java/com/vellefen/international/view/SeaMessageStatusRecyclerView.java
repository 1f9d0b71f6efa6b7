package com.vellefen.international.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.sina.weibocare.R;

/**
 * The message tabs' list. Normally its rows start below the toolbar-high header that floats over
 * it, so the list is padded by that height at the top; with an in-list header
 * (setNeedTopPadding(false)) the padding goes. An empty list shows the tab's "no messages" line
 * (act_message_none, its text set by the tab).
 */
public class SeaMessageStatusRecyclerView extends EasyRecyclerView {

    public SeaMessageStatusRecyclerView(Context context) {
        this(context, null);
    }

    public SeaMessageStatusRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEmptyView(R.layout.view_empty_message);
        setNeedTopPadding(true);
    }

    public void setNeedTopPadding(boolean need) {
        int top = 0;
        if (need) {
            TypedArray a = getContext().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
            top = a.getDimensionPixelSize(0, 0);
            a.recycle();
        }
        getRecyclerView().setPadding(getRecyclerView().getPaddingLeft(), top,
                getRecyclerView().getPaddingRight(), getRecyclerView().getPaddingBottom());
    }
}
