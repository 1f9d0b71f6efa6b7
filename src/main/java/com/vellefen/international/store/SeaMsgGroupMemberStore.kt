package com.vellefen.international.store

import com.sina.weibocare.R
import com.weibo.sdk.android.ObserverAdapter
import com.weibo.sdk.android.api.Chat
import com.vellefen.international.api.applyAsync
import com.vellefen.international.api.applyTransformString
import com.vellefen.international.manager.UIManager
import com.vellefen.international.model.sina.User
import com.vellefen.international.other.EventKotlin
import de.greenrobot.event.EventBus
import org.json.JSONObject

/**
 * The members of the group whose settings are open (one at a time: init when the settings screen
 * opens, clear when it closes). The member screens add and remove members through it; each change
 * is made on the server first and then posted to the screens.
 */
class SeaMsgGroupMemberStore private constructor(val groupId: Long) {

    /** The members loaded so far, the owner and admins first. */
    val members = ArrayList<User>()

    /** How many of the first members are the owner and admins. */
    var adminCount = 0

    internal fun setMembers(list: List<User>, admins: Int) {
        members.clear()
        members.addAll(list)
        adminCount = admins
    }

    internal fun addLoaded(list: List<User>) {
        list.forEach { user -> if (members.none { it.id == user.id }) members.add(user) }
    }

    fun isMember(user: User): Boolean = members.any { it.id == user.id }

    /** Invites the users; the ones the server added are posted as MsgGroupMemberAddEvent. */
    fun addMembers(users: List<User>) {
        val fresh = users.filter { !isMember(it) }
        if (fresh.isEmpty()) return
        Chat.groupAddMembers(groupId, fresh.map { it.id })
                .compose(applyTransformString())
                .map { answer ->
                    val added = HashSet<Long>()
                    JSONObject(answer).optJSONArray("users")?.let { arr ->
                        for (i in 0 until arr.length()) added.add(arr.getJSONObject(i).optLong("id"))
                    }
                    fresh.filter { added.contains(it.id) }
                }
                .compose(applyAsync())
                .subscribe(object : ObserverAdapter<List<User>>() {
                    override fun onNext(t: List<User>) {
                        addLoaded(t)
                        EventBus.getDefault().post(EventKotlin.MsgGroupMemberAddEvent(groupId, t))
                    }

                    override fun onError(e: Throwable) {
                        UIManager.showSystemToast(R.string.send_fail)
                    }
                })
    }

    /** Removes the member (owner and admins only); posted as MsgGroupMemberRemoveEvent when done. */
    fun removeMember(user: User) {
        Chat.groupRemoveMembers(groupId, listOf(user.id))
                .compose(applyTransformString())
                .compose(applyAsync())
                .subscribe(object : ObserverAdapter<String>() {
                    override fun onNext(t: String) {
                        members.removeAll { it.id == user.id }
                        EventBus.getDefault().post(EventKotlin.MsgGroupMemberRemoveEvent(groupId, user))
                    }

                    override fun onError(e: Throwable) {
                        UIManager.showSystemToast(R.string.delete_fail)
                    }
                })
    }

    companion object {
        private var current: SeaMsgGroupMemberStore? = null

        @JvmStatic
        fun init(groupId: Long) {
            current = SeaMsgGroupMemberStore(groupId)
        }

        /** The open group's members; only while its settings screen is open. */
        @JvmStatic
        fun instance(): SeaMsgGroupMemberStore =
                current ?: throw IllegalStateException("no group settings open")

        @JvmStatic
        fun clear() {
            current = null
        }
    }
}
