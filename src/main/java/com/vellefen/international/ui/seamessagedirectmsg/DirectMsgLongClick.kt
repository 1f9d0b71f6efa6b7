/*
 * A long press opens a confirmation dialog. Only its positive button forwards the row's
 * MessageUser to the presenter the adapter holds; cancel leaves the list as it was.
 */
package com.vellefen.international.ui.seamessagedirectmsg

import android.view.View
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.vellefen.international.model.sina.MessageUser

/**
 * Long press on a conversation row: after a confirmation the conversation is deleted.
 */
class DirectMsgLongClick(private val data: MessageUser, private val adapter: DirectMsgAdapter) :
    View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        EasyDialog.Builder(v.context)
            .content(R.string.delete)
            .positiveText(R.string.ok)
            .negativeText(R.string.cancel)
            .onPositive { _, _ -> adapter.presenter.removeDirectMsg(data) }
            .show()
        // Returning true consumes the long press, so the row's ordinary click does not fire as
        // well.
        return true
    }
}
