/*
 * Loads, pages and searches the users offered on a group's add or remove members screen, passing
 * every result to MsgGroupManageMemberStore. fetch() turns a user list answer into (users, last
 * page) or null on failure. Each caller then updates its own paging fields before filtering
 * through offered(). The group itself is read from SeaMsgGroupMemberStore's shared instance on
 * each use. Search answers for a key that has since changed are dropped.
 */
package com.vellefen.international.action

import com.weibo.sdk.android.ObserverAdapter
import com.weibo.sdk.android.api.Chat
import com.vellefen.international.activity.MODE_ADD
import com.vellefen.international.api.applyAsync
import com.vellefen.international.api.applyTransformString
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.sina.User
import com.vellefen.international.store.MsgGroupManageMemberStore
import com.vellefen.international.store.SeaMsgGroupMemberStore
import com.vellefen.international.utility.JsonUtil
import io.reactivex.Observable
import org.json.JSONObject
import retrofit.client.Response

/**
 * The lists of the add/remove members screen for the open group (SeaMsgGroupMemberStore): in
 * MODE_ADD the signed-in user's friends who are not members, searched among friends first and then
 * everyone; in MODE_REMOVE the members but oneself, searched among them.
 */
class MsgGroupManageMemberAction(private val store: MsgGroupManageMemberStore, private val mode: Int) {

    /**
     * Pages loaded so far. It is set only after a good answer, and pageCall uses it as the next
     * page to ask for.
     */
    private var page = 0
    /**
     * Set from the last good answer's cursor; while true, loadMore sends no request.
     */
    private var noMore = false
    /**
     * The latest search key. Search answers whose key no longer matches it are dropped.
     */
    private var searchKey = ""
    private var searchPage = 0

    private val group: SeaMsgGroupMemberStore get() = SeaMsgGroupMemberStore.instance()

    private fun users(answer: String): List<User> {
        val arr = JSONObject(answer).optJSONArray("users") ?: return listOf()
        return (0 until arr.length()).mapNotNull {
            JsonUtil.getInstance().fromJsonSafe(arr.getJSONObject(it).toString(), User::class.java)
        }
    }

    /**
     * Add mode hides users who are already members; remove mode hides only the signed-in user.
     * Filtering happens after paging, so a page can shrink, even to empty.
     */
    private fun offered(users: List<User>): List<User> =
            if (mode == MODE_ADD) users.filter { !group.isMember(it) }
            else users.filter { it.id != AccountsStore.getCurUserId() }

    /**
     * done gets null users and false on any failure. Otherwise it gets the users and whether this
     * was the last page.
     */
    private fun fetch(call: Observable<Response>, done: (List<User>?, Boolean) -> Unit) {
        call.compose(applyTransformString())
                .map { answer ->
                    val json = JSONObject(answer)
                    // next_cursor is read first, with next_page as the fallback. Only 0 means last
                    // page, and so does an answer with neither key, because the fallback is 0.
                    users(answer) to (json.optInt("next_cursor", json.optInt("next_page")) == 0)
                }
                .compose(applyAsync())
                .subscribe(object : ObserverAdapter<Pair<List<User>, Boolean>>() {
                    override fun onNext(t: Pair<List<User>, Boolean>) {
                        done(t.first, t.second)
                    }

                    override fun onError(e: Throwable) {
                        done(null, false)
                    }
                })
    }

    /**
     * Friends are paged by 1-based page number and members by offset. Example: p = 2 asks for
     * friends page 3, or for members starting at 100 with PAGE 50.
     */
    private fun pageCall(p: Int): Observable<Response> =
            if (mode == MODE_ADD) Chat.friends(null, p + 1, PAGE)
            else Chat.groupMembers(group.groupId, p * PAGE, PAGE)

    /**
     * On failure page and noMore are kept, and the store gets null.
     */
    fun loadNew() {
        fetch(pageCall(0)) { users, last ->
            if (users != null) {
                page = 1
                noMore = last
            }
            store.setPage(true, users?.let { offered(it) })
        }
    }

    fun loadMore() {
        // Past the last page the store gets an empty list without a request.
        if (noMore) {
            store.setPage(false, listOf())
            return
        }
        fetch(pageCall(page)) { users, last ->
            if (users != null) {
                page++
                noMore = last
            }
            store.setPage(false, users?.let { offered(it) })
        }
    }

    /** A new search: friends (add) or members (remove) whose name has key. */
    fun updateSearchKey(key: String) {
        searchKey = key
        // A new key restarts search paging. A blank key sends nothing to the store.
        searchPage = 0
        if (key.isBlank()) return
        if (mode == MODE_ADD) {
            fetch(Chat.friends(key, 1, PAGE)) { users, _ ->
                if (key == searchKey) store.setSearchPage(true, users?.let { offered(it) })
            }
        } else {
            // Remove mode searches only the members already held in store.allUser, ignoring case,
            // over the remark and screen name joined by a space.
            val k = key.lowercase()
            store.setSearchPage(true, store.allUser.filter {
                ((it.remark ?: "") + " " + (it.screen_name ?: "")).lowercase().contains(k)
            })
        }
    }

    /** The next page of everyone whose name has the key (adding only; removing searches one page). */
    fun searchMore() {
        // Only add mode with a non-blank key pages further; everything else gets an empty list.
        if (mode != MODE_ADD || searchKey.isBlank()) {
            store.setSearchPage(false, listOf())
            return
        }
        val p = searchPage + 1
        val k = searchKey
        // These pages come from the search over everyone, not from friends. searchPage starts at
        // 0, so the first call asks for page 1.
        fetch(Chat.searchUsers(k, p, PAGE)) { users, _ ->
            if (k != searchKey) return@fetch
            // searchPage advances only on a non-empty answer, so an empty or failed page is asked
            // for again.
            if (!users.isNullOrEmpty()) searchPage = p
            store.setSearchPage(false, users?.let { offered(it) })
        }
    }

    companion object {
        const val PAGE = 50
    }
}
