/*
 * Calls the portal's saved-page service with ParamsUtil's base parameters and works only through
 * callbacks. The list load writes into the caller's FavorWebsiteStore and keeps its next page
 * number there. Saving a page and a failed removal show a toast. A successful removal posts
 * FavorWebsiteRemoveEvent and leaves the store's list to that event's receivers.
 */
package com.vellefen.international.action

import com.google.gson.reflect.TypeToken
import com.sina.weibocare.R
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.LoadEvent
import com.vellefen.international.flux.model.VellefenEntry
import com.vellefen.international.manager.UIManager
import com.vellefen.international.model.FavorWebsite
import com.vellefen.international.model.sina.Status
import com.vellefen.international.other.EventKotlin
import com.vellefen.international.store.FavorWebsiteStore
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.ParamsUtil
import com.weibo.sdk.android.api.VellefenCallbackString
import com.weibo.sdk.android.api.VellefenRetrofitAPI
import de.greenrobot.event.EventBus

/**
 * The saved web pages (the portal's web_bookmark_*): pages of the list into a [FavorWebsiteStore]
 * (told by FavorWebsiteEvent), saving the page the browser shows and removing a saved one (told by
 * FavorWebsiteRemoveEvent with the row, or -1 when no list row is known).
 */
object FavorWebsiteAction {
    /**
     * Sent as count on each page request.
     */
    const val COUNT = 20

    /** The first page: replaces the store's list. */
    fun loadNew(store: FavorWebsiteStore) {
        load(store, 1)
    }

    /** The next page: added to the store's list. */
    fun loadMore(store: FavorWebsiteStore) {
        // store.page is what load() set after the last good answer. While it is still 1 (nothing
        // loaded yet), this behaves as loadNew and clears the list.
        load(store, store.page)
    }

    private fun load(store: FavorWebsiteStore, page: Int) {
        // This decides both the event family (load_new_* or load_more_*) and whether the store's
        // list is replaced.
        val isNew = page == 1
        val params = ParamsUtil.getInternationParams()
        params["page"] = page
        params["count"] = COUNT
        VellefenRetrofitAPI.getInternationalService().listFavorWebsite(params, object : VellefenCallbackString() {
            override fun onSuccess(response: String, extra: Any?) {
                val entry: VellefenEntry<List<FavorWebsite>>? = JsonUtil.getInstance().fromJsonSafe(response,
                        object : TypeToken<VellefenEntry<List<FavorWebsite>>>() {}.type)
                val list = entry?.data
                // A missing or unreadable entry, a nonzero retcode or null data all count as an
                // error. The store is not touched, so its rows and page stay as they were.
                if (entry == null || entry.retcode != 0 || list == null) {
                    post(if (isNew) Events.LoadEventType.load_new_error else Events.LoadEventType.load_more_error, null)
                    return
                }
                // The list is cleared only after a good first-page answer, so a failed refresh
                // keeps the old rows.
                if (isNew) store.favor_websites.clear()
                store.favor_websites.addAll(list)
                // Example: after page 1 arrives, store.page becomes 2 and the next loadMore asks
                // for page 2. This also advances on an empty page.
                store.page = page + 1
                // An empty list still counts as a good answer; only its event type differs from
                // ok.
                val type = when {
                    isNew && list.isEmpty() -> Events.LoadEventType.load_new_empty
                    isNew -> Events.LoadEventType.load_new_ok
                    list.isEmpty() -> Events.LoadEventType.load_more_empty
                    else -> Events.LoadEventType.load_more_ok
                }
                post(type, list)
            }

            override fun onFail(e: Exception, extra: Any?) {
                post(if (isNew) Events.LoadEventType.load_new_error else Events.LoadEventType.load_more_error, null)
            }
        })
    }

    private fun post(type: Events.LoadEventType, data: List<FavorWebsite>?) {
        EventBus.getDefault().post(EventKotlin.FavorWebsiteEvent(LoadEvent(type, data)))
    }

    /** Saves the page at [url] under [title]; the post it was opened from gives its author and picture. */
    fun addWebsiteFavor(url: String?, status: Status?, title: String?) {
        // Without a URL nothing is sent and no toast is shown.
        if (url.isNullOrEmpty()) return
        val params = ParamsUtil.getInternationParams()
        params["url"] = url
        params["title"] = title.orEmpty()
        // The author's name and picture are sent only when both the post and its user are given;
        // null fields are sent as empty strings.
        status?.user?.let {
            params["screen_name"] = it.screen_name.orEmpty()
            params["profile_image_url"] = it.profile_image_url.orEmpty()
        }
        // The post's own middle picture is used first, else the reposted post's. When neither
        // exists, no img parameter is sent.
        status?.let { s -> (s.bmiddle_pic ?: s.retweeted_status?.bmiddle_pic)?.let { params["img"] = it } }
        VellefenRetrofitAPI.getInternationalService().addFavorWebsite(params, object : VellefenCallbackString() {
            override fun onSuccess(response: String, extra: Any?) {
                val entry: VellefenEntry<FavorWebsite>? = JsonUtil.getInstance().fromJsonSafe(response,
                        object : TypeToken<VellefenEntry<FavorWebsite>>() {}.type)
                UIManager.showSystemToast(if (entry != null && entry.retcode == 0) R.string.collect_page_now else R.string.Data_Error)
            }

            override fun onFail(e: Exception, extra: Any?) {
                UIManager.showSystemToast(R.string.Data_Error)
            }
        })
    }

    /** Removes a saved page; [position] is its row in the list shown (-1: none). */
    fun removeWebsiteFavor(favor: FavorWebsite?, position: Int) {
        // With no favor or no id, nothing is sent and nothing is reported.
        val id = favor?.id ?: return
        val params = ParamsUtil.getInternationParams()
        params["id"] = id
        VellefenRetrofitAPI.getInternationalService().removeFavorWebsite(params, object : VellefenCallbackString() {
            override fun onSuccess(response: String, extra: Any?) {
                val entry: VellefenEntry<Any>? = JsonUtil.getInstance().fromJsonSafe(response,
                        object : TypeToken<VellefenEntry<Any>>() {}.type)
                if (entry != null && entry.retcode == 0) {
                    // position is passed through unchanged, so -1 reaches the receivers as is.
                    EventBus.getDefault().post(EventKotlin.FavorWebsiteRemoveEvent(position, favor))
                } else {
                    UIManager.showSystemToast(R.string.delete_fail)
                }
            }

            override fun onFail(e: Exception, extra: Any?) {
                UIManager.showSystemToast(R.string.delete_fail)
            }
        })
    }
}
