package com.vellefen.international.utility

import android.util.Log

/** Error lines of the location and other device helpers, under one tag. */
object Logger {
    private const val TAG = "vellefen"

    @JvmStatic
    fun eLog(msg: String?) {
        Log.e(TAG, msg ?: "null")
    }
}
