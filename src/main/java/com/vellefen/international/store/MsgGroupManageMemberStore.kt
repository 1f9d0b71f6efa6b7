package com.vellefen.international.store

import com.vellefen.international.flux.Events
import com.vellefen.international.flux.LoadEvent
import com.vellefen.international.model.sina.User
import com.vellefen.international.other.EventKotlin
import de.greenrobot.event.EventBus

/** The add/remove members screen's lists: everyone it offers (allUser) and the search pages. */
class MsgGroupManageMemberStore {

    /** The full list as loaded page by page (friends to add, or members to remove). */
    val allUser = ArrayList<User>()

    private fun type(loadNew: Boolean, users: List<User>?): Events.LoadEventType = when {
        users == null -> if (loadNew) Events.LoadEventType.load_new_error else Events.LoadEventType.load_more_error
        users.isEmpty() -> if (loadNew) Events.LoadEventType.load_new_empty else Events.LoadEventType.load_more_empty
        else -> if (loadNew) Events.LoadEventType.load_new_ok else Events.LoadEventType.load_more_ok
    }

    /** A page of the full list (null: it failed). */
    fun setPage(loadNew: Boolean, users: List<User>?) {
        if (loadNew && users != null) allUser.clear()
        users?.let { allUser.addAll(it) }
        EventBus.getDefault().post(EventKotlin.MsgGroupManageMemberEvent(LoadEvent(type(loadNew, users), users ?: listOf())))
    }

    /** A page of search results (null: it failed). */
    fun setSearchPage(loadNew: Boolean, users: List<User>?) {
        EventBus.getDefault().post(EventKotlin.MsgGroupManageMemberSearchEvent(LoadEvent(type(loadNew, users), users ?: listOf())))
    }
}
