package com.vellefen.international.ui.seamessagedirectmsg

import android.content.Intent
import android.view.View
import com.lib.weico.WIActions
import com.vellefen.international.activity.compose.SeaMsgComposeActivity
import com.vellefen.international.activity.v4.Setting
import com.vellefen.international.model.sina.MessageUser
import com.vellefen.international.other.MsgPullManager
import com.vellefen.international.ui.msgstranger.MsgStrangerActivity
import com.vellefen.international.utility.Constant

/**
 * Click handler for a conversation row, passed as a (View) -> Unit listener.
 */
class DirectMsgItemClick(private val data: MessageUser, private val adapter: DirectMsgAdapter, private val holder: DirectMsgViewHolder) : (View) -> Unit {

    override fun invoke(view: View) {
        // newUpdate is consumed by the click; if it was set, the row is redrawn at the end.
        var isNotify = data.newUpdate
        data.newUpdate = false
        // "0000000001" is the entry for messages from strangers
        if (data.user != null && "0000000001" == data.user.idstr) {
            WIActions.startActivityWithAction(Intent(view.context, MsgStrangerActivity::class.java),
                    Constant.Transaction.PUSH_IN)
            // Returns before the redraw, so newUpdate is cleared but the row is not rebound.
            return
        } else if (data.user != null) {
            var count = data.unread_count
            MsgPullManager.clearDMCount(data)
            data.unread_count = 0
            // Any unread count becomes a redraw flag; 5 unread become 1, so the cleared indicator
            // is rebound.
            count = if (count != 0) 1 else 0
            if (count != 0) isNotify = true
            if (data.hasBulletin && data.user != null && data.bulletin != null) {
                // Stores the bulletin id per user under "listBulletin" plus the user id.
                Setting.getInstance().saveLong("listBulletin" + data.user.id, data.bulletin.bulletin_id)
            }
            val intent = Intent(view.context, SeaMsgComposeActivity::class.java)
            intent.putExtra("user", data.user.toJson())

            // 10009 is the request code this compose screen's result returns with.
            WIActions.startActivityForResult(
                    intent,
                    10009,
                    Constant.Transaction.PUSH_IN)
        }


        if (isNotify) adapter.notifyItemChanged(holder.adapterPosition)
    }
}
