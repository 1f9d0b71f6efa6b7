package com.vellefen.international.store

import com.vellefen.international.model.sina.Status

/** The earlier versions of an edited post as loaded so far (the edit history screen's list), and the next page. */
class EditHistoryStore {
    val statusList: MutableList<Status> = ArrayList()
    var page = 1
}
