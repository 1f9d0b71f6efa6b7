package com.vellefen.international.store

import com.vellefen.international.model.FavorWebsite

/**
 * The web pages one user saved ([uid]), as loaded so far, and the next page to load
 * (FavorWebsiteAction pages it).
 */
class FavorWebsiteStore(val uid: Long) {
    val favor_websites: MutableList<FavorWebsite> = ArrayList()
    var page = 1
}
