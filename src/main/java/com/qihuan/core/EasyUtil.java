package com.qihuan.core;

import android.graphics.Color;

/** Small helpers of the dialog library. */
public class EasyUtil {

    /** The colour with its alpha scaled by factor (0..1). */
    public static int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        return Color.argb(Math.max(0, Math.min(255, alpha)), Color.red(color), Color.green(color), Color.blue(color));
    }
}
