/*
 * Sends page 1 and COUNT (20) with ParamsUtil params to getRecommendUser, and gives a non-empty
 * parsed user list to store.setUsers. No event is posted. The loading flag drops calls while a
 * request is running.
 */
package com.vellefen.international.action

import com.google.gson.reflect.TypeToken
import com.vellefen.international.flux.model.VellefenEntry
import com.vellefen.international.model.sina.User
import com.vellefen.international.store.UnloginMainStore
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.ParamsUtil
import com.weibo.sdk.android.api.VellefenCallbackString
import com.weibo.sdk.android.api.VellefenRetrofitAPI

/**
 * Loads the people the signed-out start page recommends (the portal's people_recommend) into
 * [store]. A failed or empty answer leaves what the page shows.
 */
class UnloginMainAction(private val store: UnloginMainStore) {

    /** The answer's data: {users:[User]}. */
    class RecommendUsers {
        var users: List<User>? = null
    }

    @Volatile
    private var loading = false

    fun load() {
        if (loading) return
        loading = true
        val params = ParamsUtil.getInternationParams()
        params["page"] = 1
        params["count"] = COUNT
        VellefenRetrofitAPI.getInternationalService().getRecommendUser(params, object : VellefenCallbackString() {
            override fun onSuccess(response: String, extra: Any?) {
                loading = false
                val entry: VellefenEntry<RecommendUsers>? = JsonUtil.getInstance().fromJsonSafe(response,
                        object : TypeToken<VellefenEntry<RecommendUsers>>() {}.type)
                val users = entry?.data?.users
                // A null entry, null data or empty list leaves the store as it is; retcode is not
                // checked.
                if (!users.isNullOrEmpty()) store.setUsers(users)
            }

            override fun onFail(e: Exception, extra: Any?) {
                // A failure only clears the flag, so a later load can try again.
                loading = false
            }
        })
    }

    companion object {
        const val COUNT = 20
    }
}
