package com.vellefen.international.view;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/** A bottom sheet dialog whose sheet state can be set directly (e.g. opened fully expanded). */
public class CusBottomSheetDialog extends BottomSheetDialog {

    public CusBottomSheetDialog(Context context) {
        super(context);
    }

    public void setState(int state) {
        getBehavior().setState(state);
    }
}
