package com.vellefen.international.ui.videoseelater

import com.google.gson.annotations.SerializedName

/**
 * A video put aside to watch later: its post (mid), the video (objectId), what the row shows, and
 * how far it was watched ([playStartMileSecond]: 0 not started, -1 watched to the end).
 */
data class VideoSeeLater(
    val mid: Long = 0,
    @SerializedName("oid") val objectId: String = "",
    val cover: String? = null,
    @SerializedName("nick_name") val nickName: String? = null,
    val title: String? = null,
    @SerializedName("duration") val videoDuration: Double? = null,
    @SerializedName("play_position_ms") val playStartMileSecond: Long = 0,
    /** When it was put aside, in milliseconds. */
    @SerializedName("add_time") val addTime: Long? = null
)

/** A row of the see-later list. */
data class VideoSeeLaterModel(val videoSeeLater: VideoSeeLater)

/** A page of the see-later list as the server sends it. */
class VideoSeeLaterResult {
    var list: List<VideoSeeLater>? = null

    @SerializedName("total_number")
    var totalNumber: Int = 0
}
