// 需要访问 DecorateManager 的 protected 成员
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.vellefen.international.manager

import android.text.Html
import com.sina.weibocare.R
import com.zalsabex.loader.SkinManager
import com.vellefen.international.activity.v4.Setting
import com.vellefen.international.model.sina.MessageUser
import com.vellefen.international.utility.Res
import io.reactivex.Observable
import io.reactivex.functions.Consumer

/**
 * Decorates one message-user entry in place: the text comes from its direct message, plus a
 * bulletin line and the unread flag.
 */
internal class MessageUserCheckConsumer constructor(private val impl: DecorateMessageUserImpl) : Consumer<DecorateContext<MessageUser>> {

    override fun accept(decorateContext: DecorateContext<MessageUser>) {
        val messageUser = decorateContext.data

        // Runs the direct-message check chain synchronously with this manager's config;
        // blockingFirst throws if that chain emits nothing.
        val decorateContext4DM = Observable.just<DecorateContext4DM>(DecorateContext4DM(messageUser.direct_message))
                .compose(DecorateDirectMessageImpl.checkDM(impl.config))
                .blockingFirst()

        decorateContext.text = decorateContext4DM.text

        if (messageUser.user != null) {
            val oldBulletinId = Setting.getInstance().loadLong("listBulletin" + messageUser.user.id)
            // A bulletin is shown only when its id differs from the value saved under
            // "listBulletin" plus the user id; this code reads that setting but never writes it.
            if (messageUser.bulletin != null && oldBulletinId != messageUser.bulletin.bulletin_id) {
                messageUser.bulletinText = Html.fromHtml(String.format("<font color='%s'>%s</font>%s",
                        SkinManager.getColorStr(R.color.brand_yellow1), "[" + Res.getString(R.string.new_notice) + "]",
                        messageUser.bulletin.content
                ))
                messageUser.hasBulletin = true
            }
        }
        // newUpdate is recomputed on every pass, so it turns false again once unread_count is zero
        // or below.
        messageUser.newUpdate = if (messageUser.unread_count > 0) true else false
    }
}
