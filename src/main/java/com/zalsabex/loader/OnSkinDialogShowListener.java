package com.zalsabex.loader;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.sina.weibocare.R;

/**
 * Skins a dialog as it shows: with a skin loaded (the night theme), the dialog's card and texts
 * take the skin's colours; with the app's own look nothing changes.
 */
public class OnSkinDialogShowListener implements DialogInterface.OnShowListener {

    @Override
    public void onShow(DialogInterface dialog) {
        SkinManager skin = SkinManager.getInstance();
        if (!skin.isExternalSkin() || !(dialog instanceof Dialog)) return;
        Window window = ((Dialog) dialog).getWindow();
        if (window == null) return;
        window.setBackgroundDrawable(new ColorDrawable(skin.getColor(R.color.w_card_bg)));
        recolour(window.getDecorView(), skin.getColor(R.color.w_primary_nav_title));
    }

    private static void recolour(View view, int textColor) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(textColor);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) recolour(group.getChildAt(i), textColor);
        }
    }
}
