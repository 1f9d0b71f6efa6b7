/*
 * Blocks or lets through a user's direct messages with the Chat API. On success it posts
 * DmAddToBlockEvent with the uid and the new state; on failure it shows the send_fail toast. Both
 * public functions go through block and differ only in the Chat call it picks.
 */
package com.vellefen.international.flux.action

import com.sina.weibocare.R
import com.weibo.sdk.android.ObserverAdapter
import com.weibo.sdk.android.api.Chat
import com.vellefen.international.api.applyAsync
import com.vellefen.international.api.applyTransformString
import com.vellefen.international.flux.Events
import com.vellefen.international.manager.UIManager
import de.greenrobot.event.EventBus

private fun block(uid: String, on: Boolean) {
    // A uid that isn't a number, such as "12ab", ends here with no request, no event and no toast.
    val id = uid.toLongOrNull() ?: return
    (if (on) Chat.chatBlock(id) else Chat.chatUnblock(id))
            .compose(applyTransformString())
            .compose(applyAsync())
            .subscribe(object : ObserverAdapter<String>() {
                override fun onNext(t: String) {
                    // The event carries the uid string as given, not the parsed Long.
                    EventBus.getDefault().post(Events.DmAddToBlockEvent(uid, on))
                }

                override fun onError(e: Throwable) {
                    // No event is posted on failure, so listeners keep the block state they had.
                    UIManager.showSystemToast(R.string.send_fail)
                }
            })
}

/** Stops direct messages from uid reaching the signed-in user; posts DmAddToBlockEvent(uid, true). */
fun add2Block(uid: String) = block(uid, true)

/** Lets uid's direct messages through again; posts DmAddToBlockEvent(uid, false). */
fun unBlock(uid: String) = block(uid, false)
