package com.vellefen.international.store

import com.vellefen.international.flux.Events
import com.vellefen.international.flux.LoadEvent
import com.vellefen.international.model.sina.User
import com.vellefen.international.other.EventKotlin
import de.greenrobot.event.EventBus

/**
 * The contact picker's lists (mode as CreateDmActivity's key_mode: 0 new chat, 1 add members,
 * 2 share): recent contacts, friends, local matches and the network search pages. In add-members
 * mode the group's present members are left out.
 */
class CreateDmStore(val mode: Int) {

    val history = ArrayList<User>()
    val friends = ArrayList<User>()
    var searchKey: String = ""
        private set
    var searchPage = 0
        private set

    private fun pick(users: List<User>): List<User> {
        if (mode != MODE_ADD_MEMBER) return users
        val group = runCatching { SeaMsgGroupMemberStore.instance() }.getOrNull() ?: return users
        return users.filter { !group.isMember(it) }
    }

    fun setHistory(users: List<User>) {
        history.clear()
        history.addAll(pick(users))
        EventBus.getDefault().post(EventKotlin.CreateDmHistoryEvent(ArrayList(history)))
    }

    fun setFriends(users: List<User>) {
        friends.clear()
        friends.addAll(pick(users))
        EventBus.getDefault().post(EventKotlin.CreateDmFriendsEvent(ArrayList(friends)))
    }

    /** Recent contacts and friends whose name has key, each once. */
    fun searchLocal(key: String) {
        val k = key.trim().lowercase()
        val out = LinkedHashMap<Long, User>()
        (history + friends).forEach {
            val name = (it.remark ?: "") + " " + (it.screen_name ?: "") + " " + (it.name ?: "")
            if (name.lowercase().contains(k)) out.putIfAbsent(it.id, it)
        }
        EventBus.getDefault().post(EventKotlin.CreateDmSearchLocalEvent(out.values.toList()))
    }

    fun startSearch(key: String) {
        searchKey = key
        searchPage = 0
    }

    /** One page of the network search (page counts from 1). */
    fun setSearchPage(page: Int, users: List<User>?) {
        val loadNew = page <= 1
        val type = when {
            users == null -> if (loadNew) Events.LoadEventType.load_new_error else Events.LoadEventType.load_more_error
            users.isEmpty() -> if (loadNew) Events.LoadEventType.load_new_empty else Events.LoadEventType.load_more_empty
            else -> if (loadNew) Events.LoadEventType.load_new_ok else Events.LoadEventType.load_more_ok
        }
        if (!users.isNullOrEmpty()) searchPage = page
        EventBus.getDefault().post(EventKotlin.CreateDmSearchNetEvent(LoadEvent(type, pick(users ?: listOf()))))
    }

    companion object {
        const val MODE_ADD_MEMBER = 1
    }
}
