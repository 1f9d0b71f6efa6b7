package com.vellefen.international.util

import android.content.Context
import android.view.View
import com.lib.vellefen.wlog.WlogAgent
import com.qihuan.core.EasyDialog
import com.vellefen.international.flux.Events
import com.vellefen.international.model.sina.ActionLog
import com.vellefen.international.model.sina.Status
import com.zalsabex.loader.OnSkinDialogShowListener
import com.vellefen.international.utility.isWeiboUVEAd
import de.greenrobot.event.EventBus
import java.util.concurrent.ConcurrentHashMap

/**
 * The records of promoted posts (ads) in the feeds: what was done with an ad (its action code:
 * opened, picture, video, link, repost …) goes to the usage log with the post and the feed it came
 * with; posts that are no ads log nothing.
 */
object UVEAd {
    private val feeds = ConcurrentHashMap<Long, String>()

    internal fun noteFeed(statusId: Long, feed: String) {
        feeds[statusId] = feed
    }

    /** The feed an ad came with ("hot" …), null for a post no feed marked. */
    @JvmStatic
    fun feedOf(statusId: Long): String? = feeds[statusId]

    /** Logs [code] done with the ad [status]; false (nothing logged) when it is no ad. */
    @JvmStatic
    fun clickEventLog(status: Status?, code: Int): Boolean {
        if (status == null || !status.isWeiboUVEAd) return false
        val ext = StringBuilder("mid:").append(status.id)
        feeds[status.id]?.let { ext.append("|feed:").append(it) }
        status.promotion?.type?.let { ext.append("|type:").append(it) }
        WlogAgent.storeWLogForAct(code.toString(), ext.toString())
        return true
    }

    /** Logs how an action begun on an ad (e.g. its repost, 14000003) ended. */
    @JvmStatic
    fun finishEvent(code: Int, success: Boolean) {
        WlogAgent.storeWLogForAct(code.toString(), "result:" + if (success) 1 else 0)
    }

    /** Sends back the record the ad's button carries (its own act code). */
    @JvmStatic
    fun clickFeedback(actionLog: ActionLog?, status: Status?) {
        if (actionLog == null) return
        if (actionLog.oid.isNullOrEmpty() && status != null) actionLog.oid = status.id.toString()
        WlogAgent.storeWLog(actionLog.toJson(), actionLog.act_code ?: "")
    }

    /** The ad's menu: "not interested" takes the post out of the lists showing it. */
    @JvmStatic
    fun showAdDialog(context: Context?, status: Status?) {
        if (context == null || status == null) return
        EasyDialog.Builder<CharSequence>(context)
                .items("不感兴趣")
                .itemsCallback(EasyDialog.ListCallback<CharSequence> { _: EasyDialog, _: View, _: Int, _: CharSequence ->
                    EventBus.getDefault().post(Events.HomeTimelineNeedDeleteStatusEvent(status.id))
                })
                .bottomSheetMode()
                .showListener(OnSkinDialogShowListener())
                .show()
    }
}
