package com.vellefen.international.ui.seamessagedirectmsg

import android.view.View
import com.lib.weico.WIActions
import com.vellefen.international.model.sina.User

/**
 * A tap on a conversation's avatar opens that user's profile (a group's row replaces it with
 * [DirectMsgGroupAvatarClick]).
 */
class DirectMsgAvatarClick(private val user: User) : View.OnClickListener {

    override fun onClick(v: View) {
        WIActions.openProfile(v.context, user)
    }
}

/**
 * A group has no profile: a tap on its avatar opens the conversation, as a tap on the row does.
 */
class DirectMsgGroupAvatarClick(private val holder: DirectMsgViewHolder) : View.OnClickListener {

    override fun onClick(v: View) {
        holder.itemView.performClick()
    }
}
