package com.vellefen.international.data

import com.vellefen.international.model.sina.ActionLog
import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.sina.User

/**
 * One video of the full-screen and black-light streams, taken from its post ([fromBlog]): what the
 * row shows (author, counts, the viewer's like) and what the player needs ([videoInfo]). A changed
 * like is a copy, so list diffs see it.
 */
data class VideoModalOTO(
    val statusId: String,
    val videoId: String,
    val authorId: Long,
    val likeCount: Int,
    val commentCount: Int,
    val isLiked: Boolean,
    val user: User?,
    val status: Status?,
    val videoInfo: VideoInfo,
    /** A slot the stream keeps for an ad video (shown with the ad row type). */
    val gdtAd: Boolean = false
) {
    /** The viewer likes the post (the adapters read it as like). */
    val like: Boolean
        get() = isLiked

    /** What the player logs the plays of this video under: the post's action log. */
    fun getActionLog(): ActionLog? = status?.actionlog

    companion object {
        /**
         * The video of a post (a repost's video is the original's), or null when the post has no
         * video (videoInfo not built).
         */
        @JvmStatic
        fun fromBlog(status: Status): VideoModalOTO? {
            val info = status.videoInfo ?: return null
            val oid = info.oid ?: return null
            val author = status.retweeted_status?.user ?: status.user
            return VideoModalOTO(
                statusId = status.idstr ?: status.id.toString(),
                videoId = oid,
                authorId = author?.id ?: 0L,
                likeCount = status.attitudes_count,
                commentCount = status.comments_count,
                isLiked = status.isLiked,
                user = author,
                status = status,
                videoInfo = info
            )
        }
    }
}
