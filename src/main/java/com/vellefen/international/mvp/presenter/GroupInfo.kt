package com.vellefen.international.mvp.presenter

/** A follow group of the signed-in user: its id, name and how many it holds. */
data class GroupInfo(var gid: String = "", var name: String = "", var count: Int = 0)
