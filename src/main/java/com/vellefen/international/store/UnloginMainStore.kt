package com.vellefen.international.store

import com.vellefen.international.model.sina.User
import com.vellefen.international.other.EventKotlin
import de.greenrobot.event.EventBus

/**
 * The people the signed-out start page shows (UnloginMainAction fills it); each new list is told
 * to the page (UnLoginMainUserEvent).
 */
class UnloginMainStore {
    val users: MutableList<User> = ArrayList()

    fun setUsers(list: List<User>) {
        users.clear()
        users.addAll(list)
        EventBus.getDefault().post(EventKotlin.UnLoginMainUserEvent(ArrayList(users)))
    }
}
