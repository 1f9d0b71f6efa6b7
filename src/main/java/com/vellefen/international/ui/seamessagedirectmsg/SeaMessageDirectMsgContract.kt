package com.vellefen.international.ui.seamessagedirectmsg

import com.vellefen.international.flux.Events
import com.vellefen.international.model.sina.MessageUser
import com.vellefen.international.ui.BaseMvpPresenter
import com.vellefen.international.ui.BaseMvpView

/** Where a conversation sorts in the list: pinned ones first, then the strangers' entry, then the rest. */
const val SORT_TYPE_TOP = 0
const val SORT_TYPE_STRANGER = 1
const val SORT_TYPE_DEFAULT = 2

/**
 * The direct-message list: one row per conversation (user or group), newest first, pinned ones on
 * top, with the merged entry of messages from strangers.
 */
interface SeaMessageDirectMsgContract {
    interface IView : BaseMvpView {
        fun showData(event: Events.CommonLoadEvent<MessageUser>)
    }

    interface IPresenter : BaseMvpPresenter<IView> {
        fun loadNew()

        fun loadMore()

        fun getData(): List<MessageUser>

        /** Deletes the whole conversation (leaves a group's messages) and drops its row. */
        fun removeDirectMsg(data: MessageUser)

        /** Re-sorts after a pin change; the row's new position. */
        fun updateTop(messageUser: MessageUser): Int

        /** The row with the user's newest sent or queued message, or null when nothing changed. */
        fun updateFromCache(messageUser: MessageUser): MessageUser?
    }
}
