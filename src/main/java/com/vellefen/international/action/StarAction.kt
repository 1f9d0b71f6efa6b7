/*
 * Both star lists go to the portal service with ParamsUtil params and share parse, which yields
 * null unless the answer reads as VellefenEntry<StarUsers> with retcode 0. Paging keeps the next
 * page number in store.page, and the loading flag lets only one page request run at a time. Follow
 * and unfollow use the Sina friendship endpoints with Sina auth params, and answer with a
 * ProfileFollowEvent or a failure toast.
 */
package com.vellefen.international.action

import com.google.gson.reflect.TypeToken
import com.sina.weibocare.R
import com.vellefen.international.manager.UIManager
import com.vellefen.international.network.MyVellefenCallbackString
import com.weibo.sdk.android.WeiboException
import com.weibo.sdk.android.api.SinaRetrofitAPI
import com.weibo.sdk.android.api.WeiboAPI
import com.weibo.sdk.android.net.RequestListener
import java.io.IOException
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.LoadEvent
import com.vellefen.international.flux.model.VellefenEntry
import com.vellefen.international.model.sina.User
import com.vellefen.international.other.EventKotlin
import com.vellefen.international.store.StarStore
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.ParamsUtil
import com.weibo.sdk.android.api.VellefenCallbackString
import com.weibo.sdk.android.api.VellefenRetrofitAPI
import de.greenrobot.event.EventBus

/**
 * The star list (the portal's stars_list, paged into [store], told by StarUserEvent) and the search
 * among the stars (stars_search, told by StarUserSearchEvent; a failed search answers no one).
 */
class StarAction(private val store: StarStore) {

    /** The answers' data: {users:[User]}. */
    class StarUsers {
        /**
         * Null when the data has no users; parse turns that into an empty list.
         */
        var users: List<User>? = null
    }

    @Volatile
    private var loading = false

    fun loadNew() {
        load(1)
    }

    fun loadMore() {
        // store.page holds the next page to fetch; load sets it to page + 1 after each success.
        load(store.page)
    }

    private fun load(page: Int) {
        if (loading) return
        loading = true
        // Page 1 means a refresh: it clears the stored list and reports load_new_* events.
        val isNew = page == 1
        VellefenRetrofitAPI.getInternationalService().getStarList(ParamsUtil.getInternationParams(), page, object : VellefenCallbackString() {
            override fun onSuccess(response: String, extra: Any?) {
                loading = false
                val users = parse(response)
                if (users == null) {
                    // An unreadable answer or a retcode other than 0 counts as an error, the same
                    // as a network failure.
                    post(if (isNew) Events.LoadEventType.load_new_error else Events.LoadEventType.load_more_error, null)
                    return
                }
                if (isNew) store.users.clear()
                store.users.addAll(users)
                // The page advances even when the answer was empty.
                store.page = page + 1
                // Loading page 3 and getting 0 users gives load_more_empty; page 1 with 0 users
                // gives load_new_empty.
                post(when {
                    isNew && users.isEmpty() -> Events.LoadEventType.load_new_empty
                    isNew -> Events.LoadEventType.load_new_ok
                    users.isEmpty() -> Events.LoadEventType.load_more_empty
                    else -> Events.LoadEventType.load_more_ok
                }, users)
            }

            override fun onFail(e: Exception, extra: Any?) {
                loading = false
                post(if (isNew) Events.LoadEventType.load_new_error else Events.LoadEventType.load_more_error, null)
            }
        })
    }

    /** Searches the stars whose name holds [key]. */
    fun searchKey(key: String) {
        VellefenRetrofitAPI.getInternationalService().searchStarList(ParamsUtil.getInternationParams(), key, object : VellefenCallbackString() {
            override fun onSuccess(response: String, extra: Any?) {
                // A failed parse becomes an empty list, so listeners cannot tell a bad answer from
                // no match.
                EventBus.getDefault().post(EventKotlin.StarUserSearchEvent(parse(response).orEmpty()))
            }

            override fun onFail(e: Exception, extra: Any?) {
                EventBus.getDefault().post(EventKotlin.StarUserSearchEvent(emptyList()))
            }
        })
    }

    /** Follows [user]; once the server took it, the lists showing the user redraw (ProfileFollowEvent). */
    fun follow(user: User) {
        relation(user, true)
    }

    /** Stops following [user]; told like [follow]. */
    fun unFollow(user: User) {
        relation(user, false)
    }

    /**
     * The same listener serves both endpoints; follow chooses friendshipsCreate or
     * friendshipsDestroy.
     */
    private fun relation(user: User, follow: Boolean) {
        val params = HashMap<String, Any>()
        WeiboAPI.appendAuthSina(params)
        params["uid"] = user.id
        val listener = object : RequestListener {
            override fun onComplete(response: String?) {
                // Posted only on success, with the user's id and the new follow state.
                EventBus.getDefault().post(Events.ProfileFollowEvent(user.id, follow))
            }

            override fun onIOException(e: IOException?) {
                UIManager.showSystemToast(R.string.operation_fail)
            }

            override fun onError(e: WeiboException?) {
                UIManager.showSystemToast(R.string.operation_fail)
            }
        }
        if (follow) SinaRetrofitAPI.getWeiboSinaService().friendshipsCreate(params, MyVellefenCallbackString(listener))
        else SinaRetrofitAPI.getWeiboSinaService().friendshipsDestroy(params, MyVellefenCallbackString(listener))
    }

    private fun parse(response: String): List<User>? {
        val entry: VellefenEntry<StarUsers>? = JsonUtil.getInstance().fromJsonSafe(response,
                object : TypeToken<VellefenEntry<StarUsers>>() {}.type)
        // Callers treat null as failure; retcode 0 with no data gives an empty list.
        if (entry == null || entry.retcode != 0) return null
        return entry.data?.users ?: emptyList()
    }

    /**
     * Each paging result travels as a LoadEvent wrapped in StarUserEvent.
     */
    private fun post(type: Events.LoadEventType, data: List<User>?) {
        EventBus.getDefault().post(EventKotlin.StarUserEvent(LoadEvent(type, data)))
    }
}
