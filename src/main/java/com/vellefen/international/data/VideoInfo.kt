package com.vellefen.international.data

import java.io.Serializable

/**
 * One video as the players take it: the video ([oid], also read as [videoId]) of a post
 * ([statusId]), where to play it from, its cover and size, the line under it and how to play it
 * (start position, loop, recommend the next one when done).
 */
class VideoInfo(var oid: String?, var statusId: String?) : Serializable {
    val videoId: String?
        get() = oid

    /** The url to play; [newUrl], when set, is preferred to it. */
    var url: String? = null
    var newUrl: String? = null
    var cover: String? = null

    /** The length as shown, "m:ss" (or "h:mm:ss"). */
    var duration: String? = null

    /** How many times it was watched. */
    var watchTime: Long = 0

    /** Where to start playing (ms); null = where the player left it. */
    var startPosition: Long? = null
    var loop: Boolean = false
    var openRecommend: Boolean = false
    var videoWidth: Int = 0
    var videoHeight: Int = 0

    /** The post's text and its author's name, shown with the video. */
    var summary: String? = null
    var author: String? = null

    companion object {
        /** Seconds as "m:ss", or "h:mm:ss" from an hour on; empty for none. */
        @JvmStatic
        fun formatDuration(seconds: Int): String {
            if (seconds <= 0) return ""
            val h = seconds / 3600
            val m = seconds % 3600 / 60
            val s = seconds % 60
            return if (h > 0) String.format("%d:%02d:%02d", h, m, s) else String.format("%d:%02d", m, s)
        }
    }
}
