package com.vellefen.international.other

import com.vellefen.international.activity.v4.FileUtil
import com.vellefen.international.flux.Func
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.sina.MessageUser
import com.vellefen.international.model.sina.UnreadMsg
import com.vellefen.international.model.vellefen.Account
import com.vellefen.international.network.MyVellefenCallbackString
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.LogUtil
import com.weibo.sdk.android.WeiboException
import com.weibo.sdk.android.api.SinaRetrofitAPI
import com.weibo.sdk.android.api.VellefenRetrofitAPI
import com.weibo.sdk.android.api.WeiboAPI
import com.weibo.sdk.android.net.RequestListener
import de.greenrobot.event.EventBus
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException

/**
 * The signed-in user's unread counts (new posts, followers, comments, messages, mentions,
 * likes) and unread replies to feedback: fetched on demand, kept here, announced with
 * EventKotlin.MsgUpdateEvent, and cleared as the user looks at them.
 */
object MsgPullManager {
    /** The latest counts (all 0 until fetched, and for a guest). */
    @JvmStatic
    var unreadMsg: UnreadMsg = UnreadMsg()
        private set

    /** Unread replies to the user's feedback. */
    var feedbackCount: Int = 0
        private set

    /** Fetches the counts of the account in use and announces them. */
    fun fetchUnreadMsg() {
        if (AccountsStore.isUnlogin()) return
        doFetchUnreadMsg(AccountsStore.getCurAccount(), object : Func<UnreadMsg>() {
            override fun run(t: UnreadMsg?) {
                if (t == null) return
                unreadMsg = t
                showMsg(null)
            }
        })
    }

    /** Fetches how many feedback replies are unread and announces it. */
    fun fetchFeedback() {
        if (AccountsStore.isUnlogin()) return
        val params = HashMap<String, Any>()
        WeiboAPI.appendAuthSina(params)
        VellefenRetrofitAPI.getInternationalDazibanService().unFeedbacks(params, MyVellefenCallbackString(object : RequestListener {
            override fun onComplete(response: String) {
                val count = JsonUtil.getInstance().fromJsonSafe(response, FeedbackCount::class.java)?.count()
                if (count != null) {
                    feedbackCount = count
                    showMsg(null)
                }
            }

            override fun onIOException(e: IOException) {
                LogUtil.e(e)
            }

            override fun onError(e: WeiboException) {
                LogUtil.e(e)
            }
        }))
    }

    /** Announces the counts; target, when given, names the one screen class meant. */
    @JvmStatic
    fun showMsg(target: Class<*>?) {
        EventBus.getDefault().post(EventKotlin.MsgUpdateEvent(unreadMsg, target))
    }

    /** All counts back to 0 (after an account switch or sign-out). */
    fun clearAllMsg() {
        unreadMsg = UnreadMsg()
        feedbackCount = 0
        showMsg(null)
    }

    /** The conversation was read: its unread messages leave the count. */
    @JvmStatic
    fun clearDMCount(messageUser: MessageUser) {
        unreadMsg.dm = (unreadMsg.dm - messageUser.unread_count).coerceAtLeast(0)
        messageUser.unread_count = 0
        showMsg(null)
    }

    /** One kind of count was looked at ("follower", "cmt", "dm", "mention_status", "mention_cmt", "attitude", "status"). */
    fun clearUnreadMsg(type: String) {
        when (type) {
            "follower" -> unreadMsg.follower = 0
            "cmt" -> unreadMsg.cmt = 0
            "dm" -> unreadMsg.dm = 0
            "mention_status" -> unreadMsg.mention_status = 0
            "mention_cmt" -> unreadMsg.mention_cmt = 0
            "attitude" -> unreadMsg.attitude = 0
            "status" -> unreadMsg.status = 0
            else -> return
        }
        showMsg(null)
    }

    /** The feedback endpoint's answer: {count} or {data:{count}}. */
    private class FeedbackCount {
        var count: Int? = null
        var data: FeedbackCount? = null
        fun count(): Int? = count ?: data?.count
    }
}

/**
 * Fetches the unread counts of the account (not necessarily the one in use, e.g. for the account
 * list); func gets them on the main thread, or null when the request failed.
 */
fun doFetchUnreadMsg(account: Account?, func: Func<UnreadMsg>) {
    if (account == null) return
    Observable.fromCallable {
        val params = HashMap<String, Any>()
        WeiboAPI.updateAccount(params, account)
        val response = SinaRetrofitAPI.getWeiboSinaService().unreadCount(params)
        val body = FileUtil.readString(response.body.`in`(), FileUtil.UTF_8)
        JsonUtil.getInstance().fromJsonSafe(body, UnreadMsg::class.java) ?: UnreadMsg()
    }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ func.run(it) }, { e ->
            LogUtil.e(e)
            func.run(null)
        })
}
