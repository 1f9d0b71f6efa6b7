/*
 * Applies a new group name everywhere it is held: the footer text, chatQuery, and cUser's name. It
 * then refreshes the toolbar and posts GroupNameChangeEvent with the activity's userId for other
 * EventBus subscribers.
 */
package com.vellefen.international.activity

import com.sina.weibocare.R
import com.vellefen.international.model.GroupChatQuery
import com.vellefen.international.other.EventKotlin
import de.greenrobot.event.EventBus

internal class GroupNameUpdateAction(private val activity: SeaMsgGroupSettingActivity, private val newStr: String, private val chatQuery: GroupChatQuery) : () -> Unit {
    override fun invoke() {
        activity.bottomHolder.getTextView(R.id.group_name).text = newStr
        chatQuery.group_name = newStr
        activity.cUser?.name = newStr
        activity.updateToolbar()
        EventBus.getDefault().post(EventKotlin.GroupNameChangeEvent(newStr, activity.userId))
    }
}
