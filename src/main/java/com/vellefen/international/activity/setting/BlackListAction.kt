package com.vellefen.international.activity.setting

import android.net.Uri
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.vellefen.international.WApplication
import com.vellefen.international.api.apiRequest
import com.vellefen.international.api.sinaParams
import com.vellefen.international.flux.model.CardListResult
import com.vellefen.international.flux.model.Cards
import com.vellefen.international.model.WeiboResult
import com.vellefen.international.other.EventKotlin
import com.vellefen.international.utility.BlockHelper
import com.vellefen.international.view.MySimpleRecycleAdapter
import com.lib.weico.WIActions
import com.weibo.sdk.android.api.SinaRetrofitAPI
import de.greenrobot.event.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import android.view.View

/**
 * The signed-in user's blacklist: a card list ("blacklist_<uid>") whose cards are the blocked users
 * (title_sub the name, pic the avatar, scheme and user naming the user). The answer is posted as
 * an [EventKotlin.BlackListLoadEvent].
 */
class BlackListAction {

    fun loadBlackList(uid: Long) {
        apiRequest<CardListResult>(CardListResult::class.java) {
            SinaRetrofitAPI.getWeiboSinaService().cardList(sinaParams("containerid" to "blacklist_$uid", "count" to 200))
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                val users = result.cards.orEmpty().flatMap { it.card_group.orEmpty() }.toMutableList()
                EventBus.getDefault().post(EventKotlin.BlackListLoadEvent(null, users.isEmpty(), users))
            }, { e ->
                EventBus.getDefault().post(EventKotlin.BlackListLoadEvent(e.message ?: WApplication.cContext.getString(R.string.check_network), true, null))
            })
    }

    companion object {
        /** The user a blacklist card names: its user, else the uid in its scheme; 0 when neither. */
        @JvmStatic
        fun userIdOf(card: Cards): Long {
            card.user?.id?.takeIf { it != 0L }?.let { return it }
            val scheme = card.scheme ?: return 0
            return try {
                Uri.parse(scheme).getQueryParameter("uid")?.toLongOrNull() ?: 0
            } catch (e: Exception) {
                0
            }
        }
    }
}

/**
 * A blacklist row's menu: 0 opens the user's profile, 1 unblocks the user; when the server took
 * it the row goes (through [EventKotlin.ProfileUserBlackListEvent], which the blacklist screen
 * and the profile handle).
 */
class BlackListItemsCallback(private val card: Cards, private val adapter: MySimpleRecycleAdapter<Cards>) :
    EasyDialog.ListCallback<String> {

    override fun onItemClick(dialog: EasyDialog?, itemView: View?, position: Int, item: String?) {
        val uid = BlackListAction.userIdOf(card)
        if (uid == 0L) return
        when (position) {
            0 -> WIActions.openProfile(itemView?.context, uid)
            1 -> apiRequest<WeiboResult>(WeiboResult::class.java) {
                SinaRetrofitAPI.getWeiboSinaService().blocksDestroy(sinaParams("uid" to uid))
            }.observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    BlockHelper.getInstance().remove(uid)
                    EventBus.getDefault().post(EventKotlin.ProfileUserBlackListEvent(uid.toString(), false, card.title_sub))
                }, {
                    EventBus.getDefault().post(EventKotlin.ProfileUserBlackListEvent(uid.toString(), true, card.title_sub, true))
                })
        }
    }
}
