package com.vellefen.international.ui.seamessagedirectmsg

import android.content.Context
import android.view.ViewGroup
import com.vellefen.international.model.sina.MessageUser
import com.weibointl.intlrecyclerview.eRecyclerView.EAdapter
import com.weibointl.intlrecyclerview.eRecyclerView.EViewHolder

/**
 * The conversation rows of the direct-message list (DirectMsgViewHolder draws each, its click opens
 * the conversation); a long press asks the presenter to delete the conversation.
 */
class DirectMsgAdapter(context: Context, val presenter: SeaMessageDirectMsgContract.IPresenter) :
    EAdapter<MessageUser>(context) {

    override fun eCreateViewHolder(parent: ViewGroup, viewType: Int): EViewHolder<MessageUser> =
        DirectMsgViewHolder(this, parent)
}
