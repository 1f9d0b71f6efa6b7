package com.vellefen.international.util

import android.content.Context
import android.view.View
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.vellefen.international.api.apiRequest
import com.vellefen.international.api.sendLog
import com.vellefen.international.api.sinaParams
import com.vellefen.international.flux.Events
import com.vellefen.international.manager.UIManager
import com.vellefen.international.model.WeiboResult
import com.vellefen.international.model.sina.ActionLog
import com.vellefen.international.model.sina.Status
import com.weibo.sdk.android.api.SinaRetrofitAPI
import de.greenrobot.event.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The promoted posts' (ads') event log: what a user did with one (a click by its code, the
 * feedback button) and how an action started from one ended; and the ad's menu (report it, which
 * also takes it off the timeline).
 */
object UVEAd {

    /** An action of [code] ended ([success]). */
    @JvmStatic
    fun finishEvent(code: Int, success: Boolean) {
        sendLog("uve_finish", mapOf("code" to code, "result" to success))
    }

    /** A click of [code] on [status]; only promoted posts are logged. */
    @JvmStatic
    fun clickEventLog(status: Status, code: Int) {
        if (!status.isUVEAd) return
        sendLog("uve_click", mapOf("code" to code, "mid" to status.idstr, "act_code" to status.actionlog?.act_code))
    }

    /** The feedback button of a promoted post was tapped. */
    @JvmStatic
    fun clickFeedback(actionLog: ActionLog?, status: Status) {
        sendLog("uve_feedback", mapOf("mid" to status.idstr, "act_code" to actionLog?.act_code, "oid" to actionLog?.oid))
    }

    /** The menu of a promoted post: reporting it hides it from the timeline. */
    @JvmStatic
    fun showAdDialog(context: Context, status: Status) {
        EasyDialog.Builder<CharSequence>(context)
            .items(listOf<CharSequence>(context.getString(R.string.report_share), context.getString(R.string.cancel)))
            .bottomSheetMode()
            .itemsCallback(object : EasyDialog.ListCallback<CharSequence> {
                override fun onItemClick(dialog: EasyDialog, itemView: View, position: Int, item: CharSequence) {
                    if (position == 0) report(status)
                }
            })
            .show()
    }

    private fun report(status: Status) {
        val params = sinaParams("type" to "status", "id" to status.id)
        apiRequest<WeiboResult>(WeiboResult::class.java) { SinaRetrofitAPI.getWeiboSinaService().report(params) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isOk) EventBus.getDefault().post(Events.HomeTimelineNeedDeleteStatusEvent(status.id))
            }, { UIManager.showSystemToast(it.message ?: "") })
    }
}
