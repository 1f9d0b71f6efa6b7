package com.vellefen.international.other

import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.widget.EditText
import com.qihuan.core.EasyDialog

/**
 * Sets up an input dialog's field: its hint (a text, else a string resource), the hint and text
 * colours, the background and the text it starts with (caret at its end); a positive
 * [maxInputLength] caps the length. The text may be sent when its length lies within
 * [minInputLength]..[maxInputLength] (0 = no upper bound) and, unless [allowEmpty], it is not blank.
 */
class DialogInputAdapter @JvmOverloads constructor(
        private val hint: String? = null,
        private val hintRes: Int = 0,
        private val hintTextColor: Int,
        private val inputTextColor: Int,
        private val bgDrawable: Drawable?,
        private val initContent: String? = null,
        private val minInputLength: Int = 0,
        private val maxInputLength: Int = 0,
        private val allowEmpty: Boolean = false
) : EasyDialog.InputAdapter {

    override fun onBindInput(input: EditText) {
        when {
            hint != null -> input.hint = hint
            hintRes != 0 -> input.setHint(hintRes)
        }
        input.setHintTextColor(hintTextColor)
        input.setTextColor(inputTextColor)
        if (bgDrawable != null) input.background = bgDrawable
        if (maxInputLength > 0) input.filters = arrayOf(InputFilter.LengthFilter(maxInputLength))
        if (initContent != null) {
            input.setText(initContent)
            input.setSelection(input.text.length)
        }
    }

    override fun isInputValid(input: CharSequence): Boolean {
        if (!allowEmpty && input.isBlank()) return false
        if (input.length < minInputLength) return false
        return maxInputLength <= 0 || input.length <= maxInputLength
    }
}
