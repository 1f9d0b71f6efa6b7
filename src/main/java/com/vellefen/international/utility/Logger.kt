package com.vellefen.international.utility

/** Error lines of the location client, into the app's log. */
object Logger {
    @JvmStatic
    fun eLog(msg: String) {
        LogUtil.e(msg)
    }
}
