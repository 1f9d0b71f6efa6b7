package com.vellefen.international.utility.font;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's text font, put on the texts of a view tree (keeping each text's bold/italic style).
 */
public class FontOverride {
    /** The font the app's texts and dialogs use. */
    public static Typeface fontToSet = Typeface.create("sans-serif", Typeface.NORMAL);

    public static void applyFonts(View view) {
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            int style = tv.getTypeface() == null ? Typeface.NORMAL : tv.getTypeface().getStyle();
            tv.setTypeface(fontToSet, style);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) applyFonts(group.getChildAt(i));
        }
    }
}
