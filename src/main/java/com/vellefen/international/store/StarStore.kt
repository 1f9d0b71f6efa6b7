package com.vellefen.international.store

import com.vellefen.international.model.sina.User

/** The stars listed so far, in the order the star list shows them, and the next page to load. */
class StarStore {
    val users: MutableList<User> = ArrayList()
    var page = 1
}
