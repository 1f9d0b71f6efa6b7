/*
 * Caps the frame's measured height at a fixed pixel limit by rewriting any height spec that is
 * unbounded or larger than that limit.
 */
package com.vellefen.international.wbdialog;

import android.content.Context;
import android.widget.FrameLayout;

/** A frame that grows with its content up to maxHeight pixels and no further. */
public class MaxHeightView extends FrameLayout {

    private final float maxHeight;

    public MaxHeightView(Context context, float maxHeight) {
        super(context);
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Casting truncates, so a maxHeight of 300.7 caps at 300 pixels.
        int max = (int) maxHeight;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // A spec at or under the limit passes untouched; an exact 800 with a 300 cap becomes
        // AT_MOST 300, so the content may measure shorter.
        if (mode == MeasureSpec.UNSPECIFIED || size > max) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
