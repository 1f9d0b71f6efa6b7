package com.vellefen.international.action

import com.google.gson.reflect.TypeToken
import com.weibo.sdk.android.ObserverAdapter
import com.weibo.sdk.android.api.Chat
import com.vellefen.international.api.applyAsync
import com.vellefen.international.api.applyTransformString
import com.vellefen.international.manager.DataCache.DataCache
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.MessageGroupUser
import com.vellefen.international.model.sina.User
import com.vellefen.international.store.CreateDmStore
import com.vellefen.international.utility.JsonUtil
import org.json.JSONObject

/**
 * The contact picker: recent contacts (kept per account on the device), friends, search, and
 * creating a group chat from the picked users.
 */
class CreateDmAction(private val store: CreateDmStore) {

    private fun users(answer: String): List<User> {
        val arr = JSONObject(answer).optJSONArray("users") ?: return listOf()
        return (0 until arr.length()).mapNotNull {
            JsonUtil.getInstance().fromJsonSafe(arr.getJSONObject(it).toString(), User::class.java)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun readHistory(): List<User> =
            DataCache.readByKey(AccountsStore.getCurUserId().toString(), KEY_HISTORY,
                    object : TypeToken<ArrayList<User>>() {}.type) as? List<User> ?: listOf()

    /** Recent contacts at once, then the friends from the server. */
    fun loadData() {
        store.setHistory(readHistory())
        Chat.friends(null, 1, FRIENDS_PAGE)
                .compose(applyTransformString())
                .map { users(it) }
                .compose(applyAsync())
                .subscribe(object : ObserverAdapter<List<User>>() {
                    override fun onNext(t: List<User>) {
                        store.setFriends(t)
                    }
                })
    }

    /** Matches among the recent contacts and friends. */
    fun loadKey(key: String) {
        store.searchLocal(key)
    }

    /** Everyone whose name has key: the first page when loadNew, else the next one. */
    fun searchKey(key: String, loadNew: Boolean) {
        if (loadNew || key != store.searchKey) store.startSearch(key)
        val page = store.searchPage + 1
        Chat.searchUsers(key, page, SEARCH_PAGE)
                .compose(applyTransformString())
                .map { users(it) }
                .compose(applyAsync())
                .subscribe(object : ObserverAdapter<List<User>>() {
                    override fun onNext(t: List<User>) {
                        store.setSearchPage(page, t)
                    }

                    override fun onError(e: Throwable) {
                        store.setSearchPage(page, null)
                    }
                })
    }

    /** The user goes first in the recent contacts (at most 20 kept). */
    fun addToHistory(user: User) {
        val list = ArrayList(readHistory())
        list.removeAll { it.id == user.id }
        list.add(0, user)
        while (list.size > HISTORY_MAX) list.removeAt(list.size - 1)
        DataCache.saveByKey(AccountsStore.getCurUserId().toString(), KEY_HISTORY, list)
    }

    /**
     * Creates a group of the signed-in user and the users whose ids are given (from: 0 the new
     * chat picker, 1 the share picker); success gets the group, error the failure.
     */
    fun createGroupChat(from: Int, uids: List<String>, success: (MessageGroupUser) -> Unit, error: (Throwable) -> Unit) {
        Chat.groupCreate(uids.mapNotNull { it.toLongOrNull() }, null)
                .compose(applyTransformString())
                .map {
                    JsonUtil.getInstance().fromJsonSafe(it, MessageGroupUser::class.java)
                            ?: throw IllegalStateException("no group in the answer")
                }
                .compose(applyAsync())
                .subscribe(object : ObserverAdapter<MessageGroupUser>() {
                    override fun onNext(t: MessageGroupUser) {
                        success(t)
                    }

                    override fun onError(e: Throwable) {
                        error(e)
                    }
                })
    }

    companion object {
        const val KEY_HISTORY = "KEY_DM_CONTACT_HISTORY"
        const val HISTORY_MAX = 20
        const val FRIENDS_PAGE = 200
        const val SEARCH_PAGE = 20
    }
}
