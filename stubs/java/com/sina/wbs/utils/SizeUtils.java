// Stand-in for the WBS web engine's size helper (com.sina.wbs.utils), which no registry serves.
package com.sina.wbs.utils;

import android.content.res.Resources;

public class SizeUtils {
    public static int dp2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
