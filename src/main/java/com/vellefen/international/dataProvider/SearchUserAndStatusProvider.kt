package com.vellefen.international.dataProvider

import com.google.gson.reflect.TypeToken
import com.vellefen.international.WApplication
import com.vellefen.international.flux.model.VellefenEntry
import com.vellefen.international.model.sina.User
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.ParamsUtil
import com.weibo.sdk.android.api.VellefenCallbackString
import com.weibo.sdk.android.api.VellefenRetrofitAPI

/**
 * The people whose names hold a keyword (the portal's search_people), page by page: [cUsers] holds
 * every page so far; the consumer hears each page as it comes.
 */
class SearchUserAndStatusProvider(consumer: DataConsumer?) : DataProvider(consumer) {

    /** The answer's data: {users:[User]}. */
    class Users {
        var users: List<User>? = null
    }

    @JvmField
    var cUsers: MutableList<User> = ArrayList()

    private var page = 1
    private var loading = false

    fun loadSearchUsers(keyword: String) = load(keyword, 1)

    fun loadSearchMoreUsers(keyword: String) = load(keyword, page + 1)

    private fun load(keyword: String, next: Int) {
        if (loading) return
        loading = true
        val params = ParamsUtil.getInternationParams()
        params["keyword"] = keyword
        params["page"] = next
        params["count"] = WApplication.cNumberPerPage
        VellefenRetrofitAPI.getInternationalService().searchUser(params, object : VellefenCallbackString() {
            override fun onSuccess(response: String, extra: Any?) {
                loading = false
                val entry: VellefenEntry<Users>? = JsonUtil.getInstance().fromJsonSafe(response,
                        object : TypeToken<VellefenEntry<Users>>() {}.type)
                if (entry == null || entry.retcode != 0) {
                    consumer?.didLoadDataFail(this@SearchUserAndStatusProvider, entry?.msg)
                    return
                }
                val users = entry.data?.users.orEmpty()
                page = next
                if (next == 1) {
                    cUsers = ArrayList(users)
                    consumer?.didFinishedLoadingNewData(this@SearchUserAndStatusProvider, cUsers)
                } else {
                    cUsers.addAll(users)
                    consumer?.didFinishedLoadingMoreData(this@SearchUserAndStatusProvider, users)
                }
            }

            override fun onFail(e: Exception, extra: Any?) {
                loading = false
                consumer?.didLoadDataFail(this@SearchUserAndStatusProvider, e.message)
            }
        })
    }
}
