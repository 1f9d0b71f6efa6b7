package com.vellefen.international.utility

import android.content.Context
import com.vellefen.international.manager.accounts.AccountsStore

/**
 * True for a guest, who is then asked to log in (the hint says what for); false for a signed-in
 * user, who may go on.
 */
fun isNotLogin(context: Context?, hint: String?): Boolean {
    if (!AccountsStore.isUnlogin()) return false
    showLoginPrompt(context, hint)
    return true
}

/** Opens the user's profile. */
fun openProfile(context: Context?, user: com.vellefen.international.model.sina.User?) {
    com.lib.weico.WIActions.openProfile(context, user)
}
