// Stand-in for the WBS web engine's toast helper (com.sina.wbs.utils), which no registry serves.
package com.sina.wbs.utils;

import android.widget.Toast;

public class ToastUtils {
    public static void showShortToast(CharSequence text) {
        if (Utils.getContext() != null) {
            Toast.makeText(Utils.getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
