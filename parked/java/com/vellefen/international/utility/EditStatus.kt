package com.vellefen.international.utility

import android.content.Context
import android.content.Intent
import com.lib.weico.WIActions
import com.vellefen.international.activity.compose.SeaComposeActivity
import com.vellefen.international.model.sina.Status

/**
 * Opens the compose screen to edit one's own post: its JSON goes as "editStatus" (the screen
 * starts from the post's text and sends the edit for it).
 */
fun editStatus(context: Context, status: Status?) {
    if (status == null) return
    val intent = Intent(context, SeaComposeActivity::class.java)
    intent.putExtra("editStatus", status.toJson())
    WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP)
}
