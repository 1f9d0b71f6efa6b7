package com.vellefen.international.activity.v4;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for an input box.
 */
public class KeyBoardUtil {

    /** Focuses the view and opens the keyboard on it. */
    public static void showSoftKeyboard(Activity activity, View view) {
        if (activity == null || view == null) return;
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Hides the keyboard of the window the token belongs to, unless the user opened it explicitly
     * (HIDE_NOT_ALWAYS).
     */
    public static void hideSoftKeyboardNotAlways(Activity activity, IBinder windowToken) {
        if (activity == null || windowToken == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
