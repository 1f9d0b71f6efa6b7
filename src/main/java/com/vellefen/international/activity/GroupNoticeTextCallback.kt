/*
 * Takes edited bulletin text and writes it to the footer's notice view, and to chatQuery's
 * bulletin when one exists. It also writes it into the shared ObjectRef, so every holder of that
 * reference sees it.
 */
package com.vellefen.international.activity

import com.sina.weibocare.R
import com.vellefen.international.model.GroupChatQuery
import kotlin.jvm.internal.Ref

internal class GroupNoticeTextCallback(private val activity: SeaMsgGroupSettingActivity, private val chatQuery: GroupChatQuery, private val noticeText: Ref.ObjectRef<String>) : (String) -> Unit {
    override fun invoke(text: String) {
        activity.bottomHolder.getTextView(R.id.group_notice_content).text = text
        chatQuery.bulletin?.run { content = text }
        noticeText.element = text
    }
}
