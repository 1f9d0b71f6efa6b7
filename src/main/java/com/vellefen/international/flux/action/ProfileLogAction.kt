/*
 * Reports a profile view with the viewed user's id; Java callers reach it as
 * ProfileLogAction.uploadLog.
 */
@file:JvmName("ProfileLogAction")

package com.vellefen.international.flux.action

import com.vellefen.international.model.sina.User
import com.vellefen.international.utility.LogUtil
import com.vellefen.international.utility.ParamsUtil
import com.weibo.sdk.android.api.VellefenCallbackString
import com.weibo.sdk.android.api.VellefenRetrofitAPI

/** Logs that a profile was opened (the portal's log_hot_search_users: which user was looked at). */
fun uploadLog(user: User?) {
    val id = user?.id ?: return
    // A null user or an id of 0 sends nothing.
    if (id == 0L) return
    val params = ParamsUtil.getInternationParams()
    params["user_id"] = id
    VellefenRetrofitAPI.getInternationalService().uploadProfileLog(params, object : VellefenCallbackString() {
        override fun onSuccess(response: String, extra: Any?) {
        }

        override fun onFail(e: Exception, extra: Any?) {
            // A failure is only logged; success is ignored.
            LogUtil.e(e)
        }
    })
}
