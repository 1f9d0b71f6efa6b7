/*
 * Manages one group chat for the settings screen, always through Chat calls that return
 * Observables, composed with applyTransformString and applyAsync. load parses the group and its
 * first members into the screen's store and the shared SeaMsgGroupMemberStore. loadMore,
 * uploadAvatar and deleteAllMessageWithUser then read what load left there (loadedMembers,
 * chatQuery), so load should come first. Yes/no changes go through done, which answers a callback
 * with true or false; text changes go through update, which shows a toast on failure. Side effects
 * such as the top cache and EventBus posts run only after the server accepted the call.
 */
package com.vellefen.international.action

import com.sina.weibocare.R
import com.weibo.sdk.android.ObserverAdapter
import com.weibo.sdk.android.api.Chat
import com.vellefen.international.WApplication
import com.vellefen.international.api.applyAsync
import com.vellefen.international.api.applyTransformString
import com.vellefen.international.flux.Events
import com.vellefen.international.manager.UIManager
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.GroupChatQuery
import com.vellefen.international.model.MessageGroupUser
import com.vellefen.international.model.sina.User
import com.vellefen.international.store.SeaMsgGroupMemberStore
import com.vellefen.international.store.SeaMsgGroupSettingStore
import com.vellefen.international.utility.JsonUtil
import de.greenrobot.event.EventBus
import io.reactivex.Observable
import org.json.JSONObject
import java.io.File

/**
 * What the group settings screen does with its group (gid): load it with its members, page the
 * members, pin, do not disturb, join, quit, change the avatar, name, description and notice, and
 * clear the conversation.
 */
class SeaMsgGroupSettingAction(private val store: SeaMsgGroupSettingStore, private val gid: Long) {

    /**
     * Parses the array under key in the raw answer as Users. A missing array gives an empty list,
     * and elements fromJsonSafe cannot read are dropped by mapNotNull; a non-object element
     * throws, which inside the streams ends in onError.
     */
    private fun members(answer: String, key: String): List<User> {
        val arr = JSONObject(answer).optJSONArray(key) ?: return listOf()
        return (0 until arr.length()).mapNotNull {
            JsonUtil.getInstance().fromJsonSafe(arr.getJSONObject(it).toString(), User::class.java)
        }
    }

    /** The group and its first members. */
    fun load() {
        // Asks for the group with a first page of PAGE (50) members. The same answer string is
        // read twice: once as GroupChatQuery and once for its "member_users" array.
        Chat.groupInfo(gid, PAGE)
                .compose(applyTransformString())
                .map { answer ->
                    val query = JsonUtil.getInstance().fromJsonSafe(answer, GroupChatQuery::class.java)
                            ?: throw IllegalStateException("no group in the answer")
                    // The throw above turns an unreadable answer into onError, so the user sees a
                    // toast instead of an empty screen.
                    query to members(answer, "member_users")
                }
                .compose(applyAsync())
                .subscribe(object : ObserverAdapter<Pair<GroupChatQuery, List<User>>>() {
                    override fun onNext(t: Pair<GroupChatQuery, List<User>>) {
                        val (query, users) = t
                        // One more than the size of the admins list, counting 0 when the list is
                        // null: with 2 admins this is 3.
                        val admins = 1 + (query.admins?.size ?: 0)
                        SeaMsgGroupMemberStore.instance().setMembers(users, admins)
                        store.setChatQuery(query)
                        // false here where loadMore passes true. The last flag is true once the
                        // loaded members reach member_count: 50 of 120 gives false, so there are
                        // more pages; 30 of 30 gives true.
                        store.setMembers(users, false, users.size >= query.member_count)
                    }

                    override fun onError(e: Throwable) {
                        // Uses the delete_fail string when the error carries no message.
                        UIManager.showSystemToast(e.message ?: WApplication.cContext.getString(R.string.delete_fail))
                    }
                })
    }

    /** The next page of members. */
    fun loadMore() {
        // The offset is store.loadedMembers, so paging continues from what the store counts as
        // already loaded.
        Chat.groupMembers(gid, store.loadedMembers, PAGE)
                .compose(applyTransformString())
                .map { answer -> members(answer, "users") to (JSONObject(answer).optInt("next_cursor") == 0) }
                .compose(applyAsync())
                .subscribe(object : ObserverAdapter<Pair<List<User>, Boolean>>() {
                    override fun onNext(t: Pair<List<User>, Boolean>) {
                        SeaMsgGroupMemberStore.instance().addLoaded(t.first)
                        store.setMembers(t.first, true, t.second)
                    }

                    override fun onError(e: Throwable) {
                        // Hands the store an empty appended page with the flag false, so a later
                        // loadMore can try again.
                        store.setMembers(listOf(), true, false)
                        UIManager.showSystemToast(e.message ?: WApplication.cContext.getString(R.string.delete_fail))
                    }
                })
    }

    /**
     * Shared path for changes answered only by success or failure; the answer's text is ignored.
     * onDone runs before callback(true) and only on success; a failure gives callback(false) with
     * no toast.
     */
    private fun done(call: Observable<retrofit.client.Response>, callback: (Boolean) -> Unit, onDone: () -> Unit = {}) {
        call.compose(applyTransformString())
                .compose(applyAsync())
                .subscribe(object : ObserverAdapter<String>() {
                    override fun onNext(t: String) {
                        onDone()
                        callback(true)
                    }

                    override fun onError(e: Throwable) {
                        callback(false)
                    }
                })
    }

    /** Pins the group in the conversation list (or not). */
    fun setTop(top: Boolean, callback: (Boolean) -> Unit) {
        done(Chat.setTop(gid, top), callback) {
            // The app-wide top cache and the ChatTopEvent listeners are updated only once the
            // server has taken the change.
            if (top) WApplication.cDmTopCache.add(gid) else WApplication.cDmTopCache.remove(gid)
            EventBus.getDefault().post(Events.ChatTopEvent(gid, top))
        }
    }

    /** noDisturb: no notifications for this group's messages. */
    fun setGroupPushSetting(noDisturb: Boolean, callback: (Boolean) -> Unit) {
        // The server call takes whether pushes are on, so the flag is inverted: noDisturb true
        // sends false.
        done(Chat.groupSetPush(gid, !noDisturb), callback)
    }

    /** Joins the group (from its QR code): the group as it now is. */
    fun joinGroup(gid: Long): Observable<GroupChatQuery> {
        // Uses its own gid parameter, not the class's gid. The caller subscribes to the returned
        // Observable and handles its errors; an answer with no group reaches it as an error.
        return Chat.groupJoin(gid)
                .compose(applyTransformString())
                .map {
                    JsonUtil.getInstance().fromJsonSafe(it, GroupChatQuery::class.java)
                            ?: throw IllegalStateException("no group in the answer")
                }
                .compose(applyAsync())
    }

    /**
     * Leaves the group; on success a DmDeleteAllMsgEvent carrying the gid as a string is posted.
     */
    fun quitGroup(gid: Long, callback: (Boolean) -> Unit) {
        done(Chat.groupQuit(gid), callback) {
            EventBus.getDefault().post(Events.DmDeleteAllMsgEvent(gid.toString()))
        }
    }

    /** Uploads the cropped picture and makes it the group's avatar; success runs when it is. */
    fun uploadAvatar(path: String, success: () -> Unit) {
        // The MessageGroupUser gets just what the upload init needs from the loaded chatQuery;
        // before load has finished, member_count is 0 and creator is null.
        val group = MessageGroupUser()
        group.id = gid
        group.member_count = store.chatQuery?.member_count ?: 0
        group.creator = store.chatQuery?.owner
        // The init params are computed inside fromCallable. The init answer feeds the file upload,
        // and its result becomes avatarFid in groupUpdate. A failure at any step ends in the one
        // toast below.
        Observable.fromCallable { DirectMsgUploadManage.getUploadInitParams(path, group) }
                .flatMap { Chat.uploadInit(it) }
                .flatMap { Chat.uploadFile(it, File(path)) }
                .flatMap { Chat.groupUpdate(gid, avatarFid = it) }
                .compose(applyTransformString())
                .compose(applyAsync())
                .subscribe(object : ObserverAdapter<String>() {
                    override fun onNext(t: String) {
                        success()
                    }

                    override fun onError(e: Throwable) {
                        UIManager.showSystemToast(e.message ?: WApplication.cContext.getString(R.string.send_fail))
                    }
                })
    }

    /** Renames the group (owner or admins; 1 to 30 characters); done runs once the server has it. */
    fun updateName(name: String, done: () -> Unit) = update(Chat.groupUpdate(gid, name = name), done)

    /**
     * Changes the group description the same way updateName changes the name.
     */
    fun updateDesc(summary: String, done: () -> Unit) = update(Chat.groupUpdate(gid, summary = summary), done)

    /** The group notice (up to 80 characters; empty removes it). */
    fun updateNotice(content: String, done: () -> Unit) = update(Chat.groupUpdateBulletin(gid, content), done)

    /**
     * Unlike done, this path gives the caller no failure signal: onDone runs only on success, and
     * a failure only shows a toast.
     */
    private fun update(call: Observable<retrofit.client.Response>, onDone: () -> Unit) {
        call.compose(applyTransformString())
                .compose(applyAsync())
                .subscribe(object : ObserverAdapter<String>() {
                    override fun onNext(t: String) {
                        onDone()
                    }

                    override fun onError(e: Throwable) {
                        UIManager.showSystemToast(e.message ?: WApplication.cContext.getString(R.string.send_fail))
                    }
                })
    }

    /** Clears this group's conversation for the signed-in user. */
    fun deleteAllMessageWithUser() {
        val group = MessageGroupUser()
        group.id = gid
        // Falls back to the signed-in user as creator when load has not set chatQuery.
        group.creator = store.chatQuery?.owner ?: AccountsStore.getCurUserId()
        deleteAllMsg(group, true, false)
    }

    companion object {
        /**
         * Page size for both the first load and every loadMore.
         */
        const val PAGE = 50
    }
}
