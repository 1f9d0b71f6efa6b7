package com.vellefen.international.utility;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.vellefen.international.WApplication;
import com.zalsabex.loader.SkinManager;

/**
 * Resources as the current skin has them: colours and drawables come from the loaded skin when it
 * holds them, else from the app.
 */
public class Res {

    public static String getString(int resId) {
        return WApplication.cContext.getString(resId);
    }

    public static int getColor(int resId) {
        return SkinManager.getInstance().getColor(resId);
    }

    public static ColorStateList getColorStateList(int resId) {
        return SkinManager.getInstance().getColorStateList(resId);
    }

    public static Drawable getDrawable(int resId) {
        return SkinManager.getInstance().getDrawable(resId);
    }

    /** The string resource drawn in the colour. */
    public static CharSequence getColoredString(int stringResId, int colorResId) {
        return getColoredString(getString(stringResId), colorResId);
    }

    /** The text drawn in the colour. */
    public static CharSequence getColoredString(CharSequence text, int colorResId) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        s.setSpan(new ForegroundColorSpan(getColor(colorResId)), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
