/*
 * Applies a new group description by showing newStr in the footer's group_desc view and storing it
 * in chatQuery.summary.
 */
package com.vellefen.international.activity

import com.sina.weibocare.R
import com.vellefen.international.model.GroupChatQuery

internal class GroupDescUpdateAction(private val activity: SeaMsgGroupSettingActivity, private val newStr: String, private val chatQuery: GroupChatQuery) : () -> Unit {
    override fun invoke() {
        activity.bottomHolder.getTextView(R.id.group_desc).text = newStr
        chatQuery.summary = newStr
    }
}
