package com.vellefen.international.utility

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.app.AlertDialog
import com.sina.weibocare.R
import com.vellefen.international.manager.accounts.AccountsStore

/**
 * A click that may need a signed-in user. With needLogin, a guest's tap does not run onClick:
 * it opens the login screen, or first asks (needSendAction) with the hint as the question.
 */
fun View.setOnNeedLoginClick(
    needLogin: Boolean = true,
    needSendAction: Boolean = false,
    hint: Int? = null,
    onClick: (View) -> Unit
) {
    setOnClickListener { v ->
        if (needLogin && AccountsStore.isUnlogin()) {
            if (needSendAction) showLoginPrompt(v.context, hint?.let { v.context.getString(it) })
            else ActivityUtils.gotoLogin(v.context, null, null, "")
        } else {
            onClick(v)
        }
    }
}

private tailrec fun Context.activity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.activity()
    else -> null
}

/**
 * Asks a guest to log in (the hint says what for); "log in" opens the login screen. Without a
 * screen to ask on, the login screen opens at once.
 */
internal fun showLoginPrompt(context: Context?, hint: String?) {
    val activity = context?.activity()
    if (activity == null || activity.isFinishing) {
        ActivityUtils.gotoLogin(context, null, null, hint ?: "")
        return
    }
    try {
        AlertDialog.Builder(activity)
            .setTitle(R.string.log_in_to_proceed)
            .setMessage(if (hint.isNullOrEmpty()) activity.getString(R.string.unlogin_login_weibo) else hint)
            .setPositiveButton(R.string.alert_dialog_login) { _, _ -> ActivityUtils.gotoLogin(activity, null, null, hint ?: "") }
            .setNegativeButton(R.string.alert_dialog_unlogin, null)
            .show()
    } catch (e: RuntimeException) {
        // the screen cannot show a dialog now: go to login directly
        ActivityUtils.gotoLogin(activity, null, null, hint ?: "")
    }
}

/** A promoted post the feed carries as an ad: marked by [markUVEAd], or carrying a promotion. */
val com.vellefen.international.model.sina.Status.isWeiboUVEAd: Boolean
    get() = isUVEAd || promotion != null

@JvmName("isWeiboUVEAdOf")
fun isWeiboUVEAd(status: com.vellefen.international.model.sina.Status?): Boolean = status?.isWeiboUVEAd == true

/**
 * Marks the promoted posts of a feed's page as ads (Status.isUVEAd) and notes which feed they came
 * with, for their click records (UVEAd).
 */
fun markUVEAd(result: com.vellefen.international.model.sina.StatusResult?, feed: String) {
    result?.statuses?.forEach {
        if (it != null && it.promotion != null) {
            it.isUVEAd = true
            com.vellefen.international.util.UVEAd.noteFeed(it.id, feed)
        }
    }
}
