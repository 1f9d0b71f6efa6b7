package com.vellefen.international.store

import com.vellefen.international.flux.Events
import com.vellefen.international.flux.LoadEvent
import com.vellefen.international.model.GroupChatQuery
import com.vellefen.international.model.sina.User
import com.vellefen.international.other.EventKotlin
import de.greenrobot.event.EventBus

/** The settings of one group as its screen shows them: the group and the pages of its members. */
class SeaMsgGroupSettingStore(val groupId: Long) {

    var chatQuery: GroupChatQuery? = null
        private set

    /** Members loaded so far (for the next page's cursor). */
    var loadedMembers = 0
        private set

    fun setChatQuery(query: GroupChatQuery) {
        chatQuery = query
        EventBus.getDefault().post(EventKotlin.GroupChatSettingEvent(query))
    }

    /** A page of members: the first one replaces the grid, later ones extend it. */
    fun setMembers(users: List<User>, loadMore: Boolean, noMore: Boolean) {
        loadedMembers = if (loadMore) loadedMembers + users.size else users.size
        val type = if (loadMore) Events.LoadEventType.load_more_ok else Events.LoadEventType.load_new_ok
        EventBus.getDefault().post(EventKotlin.GroupChatSettingMemberEvent(LoadEvent(type, users), noMore))
    }
}
