package com.vellefen.international.utility

import android.util.Log as ALog

/**
 * Kotlin-side log. Calls without a message log where they were made from (class.method:line),
 * so a bare `logM()` marks that a method ran.
 */
object LogUtilKT {
    private const val TAG = LogUtil.TAG

    /** Where the caller of the LogUtilKT method stands in the code. */
    private fun caller(): String {
        val trace = Throwable().stackTrace
        val frame = trace.firstOrNull { it.className != LogUtilKT::class.java.name } ?: return ""
        return "${frame.className.substringAfterLast('.')}.${frame.methodName}:${frame.lineNumber}"
    }

    fun i(msg: Any?) {
        if (LogUtil.debug) ALog.i(TAG, msg.toString())
    }

    fun d(msg: Any?) {
        if (LogUtil.debug) ALog.d(TAG, msg.toString())
    }

    /** Plain print, for quick traces that should show in a console too. */
    fun p(msg: Any?) {
        if (LogUtil.debug) println(msg)
    }

    fun e(t: Throwable) {
        ALog.e(TAG, "${caller()} ${t.message}", t)
    }

    fun e() {
        ALog.e(TAG, caller())
    }

    fun e(msg: Any?) {
        ALog.e(TAG, "${caller()} $msg")
    }

    /** An error line under its own tag. */
    fun e(tag: String, msg: Any?) {
        ALog.e(tag, "${caller()} $msg")
    }

    fun logd(msg: Any? = null) {
        if (LogUtil.debug) ALog.d(TAG, if (msg == null) caller() else "${caller()} $msg")
    }

    fun logi(msg: Any?) {
        if (LogUtil.debug) ALog.i(TAG, "${caller()} $msg")
    }

    fun log(msg: Any?) {
        if (LogUtil.debug) ALog.d(TAG, msg.toString())
    }

    @Suppress("FunctionName")
    fun Log(msg: Any?) {
        if (LogUtil.debug) ALog.d(TAG, msg.toString())
    }

    /** Marks that the calling method ran. */
    fun logM() {
        if (LogUtil.debug) ALog.d(TAG, caller())
    }

    /** Timed trace: the message is built only when debugging, and stamped with the time. */
    fun logPerformance(msg: () -> String) {
        if (LogUtil.debug) ALog.d(TAG, "${System.currentTimeMillis()} ${caller()} ${msg()}")
    }

    /** An error that only debugging builds report; release builds stay quiet. */
    fun runInDebug(t: Throwable, msg: String) {
        if (LogUtil.debug) ALog.e(TAG, "$msg ${caller()}", t)
    }
}
