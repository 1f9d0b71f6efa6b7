package com.vellefen.international.activity

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.qihuan.core.EasyDialog
import com.qihuan.core.InputCallback
import com.sina.weibocare.R
import com.vellefen.international.api.applyAsync
import com.vellefen.international.manager.UIManager
import com.vellefen.international.model.GroupChatQuery
import com.weibo.sdk.android.ObserverAdapter
import com.weibo.sdk.android.api.Chat
import io.reactivex.Observer
import kotlin.jvm.internal.Ref
import retrofit.client.Response

/*
 * The group settings screen's callbacks (SeaMsgGroupSettingActivity): saving the name, description
 * and notice through the group API, the pin / do-not-disturb switches, joining and leaving.
 */

/** Saves a new group name; on success the screen shows it (GroupNameUpdateAction). */
internal fun groupNameEditCallback(activity: SeaMsgGroupSettingActivity, chatQuery: GroupChatQuery): (String) -> Unit = { name ->
    saveGroup(Chat.groupUpdate(chatQuery.id, name = name)) { GroupNameUpdateAction(activity, name, chatQuery).invoke() }
}

/** Saves a new description; on success the screen shows it (GroupDescUpdateAction). */
internal fun groupDescEditCallback(activity: SeaMsgGroupSettingActivity, chatQuery: GroupChatQuery): (String) -> Unit = { summary ->
    saveGroup(Chat.groupUpdate(chatQuery.id, summary = summary)) { GroupDescUpdateAction(activity, summary, chatQuery).invoke() }
}

/** Saves the notice; on success the screen and the next edit start from it (GroupNoticeTextCallback). */
internal fun noticeEditCallback(activity: SeaMsgGroupSettingActivity, chatQuery: GroupChatQuery, noticeText: Ref.ObjectRef<String>): (String) -> Unit = { text ->
    saveGroup(Chat.groupUpdateBulletin(chatQuery.id, text)) { GroupNoticeTextCallback(activity, chatQuery, noticeText).invoke(text) }
}

private fun saveGroup(request: io.reactivex.Observable<Response>, done: () -> Unit) {
    request.compose(applyAsync()).subscribe(object : ObserverAdapter<Response>() {
        override fun onNext(t: Response) = done()

        override fun onError(e: Throwable) {
            UIManager.showSystemToast(R.string.operation_fail)
        }
    })
}

/** Hands the edit dialog's text, trimmed, to func when the user saves. */
internal fun editDialogInputCallback(func: (String) -> Unit): InputCallback = InputCallback { _, input ->
    func(input.toString().trim())
}

/** Saving closes the keyboard the edit dialog opened. */
internal val editDialogPositiveCallback = EasyDialog.SingleButtonCallback { dialog, _ ->
    dialog.editText?.let {
        val imm = it.context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as? android.view.inputmethod.InputMethodManager
        imm?.hideSoftInputFromWindow(it.windowToken, 0)
    }
}

/**
 * The pin switch's answer: when the server did not take it, the switch goes back (the screen's
 * listener then asks the server to keep the previous state; a failure of that is left alone) and
 * the user is told.
 */
internal fun topSwitchCallback(switch: SwitchCompat, isChecked: Boolean): (Boolean) -> Unit = { ok ->
    switchAnswered(switch, isChecked, ok)
}

/** A tap on the pin row flips the switch. */
internal fun topParentClickCallback(switch: SwitchCompat): (View) -> Unit = { switch.toggle() }

/** The do-not-disturb switch's answer, as for the pin switch. */
internal fun pushSwitchCallback(switch: SwitchCompat, isChecked: Boolean): (Boolean) -> Unit = { ok ->
    switchAnswered(switch, isChecked, ok)
}

/** A tap on the do-not-disturb row flips the switch. */
internal fun pushParentClickCallback(switch: SwitchCompat): (View) -> Unit = { switch.toggle() }

private const val REVERTING = "reverting"

private fun switchAnswered(switch: SwitchCompat, isChecked: Boolean, ok: Boolean) {
    val reverting = switch.getTag(R.id.tag_common) == REVERTING
    switch.setTag(R.id.tag_common, null)
    if (ok || reverting) return
    switch.setTag(R.id.tag_common, REVERTING)
    switch.isChecked = !isChecked
    UIManager.showSystemToast(R.string.operation_fail)
}

/** Joining the group: the join button goes and the screen loads again as a member's. */
internal fun joinGroupObserver(activity: SeaMsgGroupSettingActivity, joinBtn: TextView): Observer<GroupChatQuery> =
    object : ObserverAdapter<GroupChatQuery>() {
        override fun onNext(t: GroupChatQuery) {
            joinBtn.visibility = View.GONE
            activity.recreate()
        }

        override fun onError(e: Throwable) {
            UIManager.showSystemToast(R.string.operation_fail)
        }
    }

/** Leaving the group: the screen closes; a refusal is told. */
internal fun quitGroupCallback(activity: SeaMsgGroupSettingActivity): (Boolean) -> Unit = { ok ->
    if (ok) activity.finish() else UIManager.showSystemToast(R.string.operation_fail)
}
