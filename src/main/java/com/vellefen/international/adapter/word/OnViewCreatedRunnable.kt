package com.vellefen.international.adapter.word

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.DialogFragment

/**
 * Run once the word request dialog is laid out: the input takes the focus and the keyboard opens,
 * unless the dialog went away in the meantime.
 */
class OnViewCreatedRunnable(private val input: EditText?, private val fragment: DialogFragment) : Runnable {
    override fun run() {
        val editText = input ?: return
        if (!fragment.isAdded || fragment.isRemoving) return
        editText.requestFocus()
        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }
}
