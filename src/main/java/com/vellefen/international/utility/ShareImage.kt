package com.vellefen.international.utility

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.File

/**
 * Hands the picture file at [path] to the system's share sheet; false when there is no such file
 * or nothing to share with.
 */
fun ShareImage(context: Context?, path: String?): Boolean {
    if (context == null || path.isNullOrEmpty()) return false
    val file = File(path)
    if (!file.isFile) return false
    val send = Intent(Intent.ACTION_SEND)
            .setType("image/*")
            .putExtra(Intent.EXTRA_STREAM, Utils.getUriCompat(file))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    val chooser = Intent.createChooser(send, null)
    if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    return try {
        context.startActivity(chooser)
        true
    } catch (e: android.content.ActivityNotFoundException) {
        false
    }
}
