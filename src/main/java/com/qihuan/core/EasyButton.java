/*
 * An AppCompat button; EasyButtonType names which of a dialog's three buttons it is, and
 * EasyDialog.getButton maps each type to its button.
 */
package com.qihuan.core;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** A dialog action button (positive, negative or neutral). */
public class EasyButton extends AppCompatButton {

    public enum EasyButtonType {
        PositiveBtn, NegativeBtn, NeutralBtn
    }

    public EasyButton(Context context) {
        super(context);
    }

    public EasyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
