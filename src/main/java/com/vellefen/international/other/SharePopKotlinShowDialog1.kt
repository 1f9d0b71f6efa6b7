package com.vellefen.international.other

import android.content.DialogInterface

/**
 * Cancelling the dialog also dismisses it.
 */
internal object SharePopKotlinShowDialog1 : android.content.DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        dialog.dismiss()
    }
}
