package com.vellefen.international.activity.detail

import android.content.Context
import android.view.inputmethod.InputMethodManager
import com.qihuan.core.EasyDialog
import com.qihuan.core.InputCallback
import com.sina.weibocare.R
import com.vellefen.international.flux.Events
import com.vellefen.international.manager.UIManager
import de.greenrobot.event.EventBus
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * The nickname editor's save: a changed, non-blank name goes to the web settings (the nick page is
 * read first with the account's cookie, then the name is saved with it, under the progress dialog).
 */
internal fun nickNameSaveCallback(activity: ProfileDetailActivity): (String) -> Unit = { input ->
    val name = input.trim()
    if (name.isNotEmpty() && name != activity.user.screen_name) {
        activity.nikeName { cookie ->
            activity.runOnUiThread { activity.progress.show() }
            activity.changeName(cookie, name)
        }
    }
}

/** The description editor's save: a changed text is shown at once and sent as "description". */
internal fun descSaveCallback(activity: ProfileDetailActivity): (String) -> Unit = { input ->
    val desc = input.trim()
    if (desc != (activity.user.description ?: "")) {
        activity.cDescription_edit.text = desc
        activity.user.description = desc
        activity.changeData("description", desc)
    }
}

/**
 * The web settings' answer to a new name (ok 1 = saved): the screen and the profile show the new
 * name, else the server's message (or "operation failed") is shown. Runs on the main thread.
 */
internal fun changeNameResponseRunnable(ok: Int, activity: ProfileDetailActivity, name: String, msg: String?) = Runnable {
    activity.progress.dismiss()
    if (ok == 1) {
        activity.cNickName_edit.text = name
        activity.user.screen_name = name
        EventBus.getDefault().post(Events.ProfileUserUpdateEvent())
        UIManager.showSystemToast(R.string.update_ok)
    } else {
        UIManager.showSystemToast(if (msg.isNullOrBlank()) activity.getString(R.string.operation_fail) else msg)
    }
}

/**
 * The nick page was read: with a good answer [func] goes on with the cookie (with any cookie the page
 * set added); else the save stops with "operation failed".
 */
internal fun nikeNameCallback(func: (String) -> Unit, cookie: String) = object : Callback {
    override fun onFailure(call: Call, e: IOException) {
        fail()
    }

    override fun onResponse(call: Call, response: Response) {
        response.use {
            if (!it.isSuccessful) {
                fail()
                return
            }
            val set = it.headers("Set-Cookie").map { c -> c.substringBefore(';').trim() }.filter { c -> c.contains('=') }
            val names = set.map { c -> c.substringBefore('=') }.toSet()
            val kept = cookie.split("; ").filter { c -> c.isNotBlank() && c.substringBefore('=') !in names }
            func((kept + set).joinToString("; "))
        }
    }

    private fun fail() {
        UIManager.showSystemToast(R.string.operation_fail)
    }
}

/** The edit dialog's text, handed to [func] when it is saved. */
internal fun dialogInputCallback(func: (String) -> Unit) = InputCallback { _, input -> func(input?.toString() ?: "") }

/** Saving an edit closes the keyboard the dialog raised. */
internal val showEditDialogPositiveCallback = EasyDialog.SingleButtonCallback { dialog, _ ->
    val edit = dialog.editText ?: return@SingleButtonCallback
    (edit.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.hideSoftInputFromWindow(edit.windowToken, 0)
}
