package com.vellefen.international.ui.smallvideo

import com.vellefen.international.data.VideoInfo
import com.vellefen.international.manager.DecorateStatusImpl
import com.vellefen.international.model.sina.ActionLog
import com.vellefen.international.model.sina.Status
import java.io.Serializable

/**
 * One short video of the video tab's short-video page: its post (mid), the video (objectId,
 * videoInfo), who posted it and the counts the row shows. The row changes like and likeCount
 * itself when the viewer taps like.
 */
class Segment(
    val mid: String,
    val objectId: String,
    val owner: Owner?,
    val summary: String?,
    val videoInfo: VideoInfo,
    val actionLog: ActionLog?,
    var likeCount: Int,
    var commentCount: Int,
    /** 1: the viewer likes the post, 0: not. */
    var like: Int,
    /** The post, for sharing it. */
    val status: Status?
) : Serializable {

    /** What a like goes to: the post. */
    val oId: String
        get() = mid

    /** The poster as the row shows them. */
    class Owner(
        val id: Long,
        val nickname: String?,
        val avatar: String?,
        /** 1: verified. */
        val verified: Int,
        val verifiedType: Int
    ) : Serializable

    companion object {
        /**
         * The short video of a decorated post (a repost's video is the original's), or null when the
         * post has no video to play.
         */
        @JvmStatic
        fun fromStatus(status: Status): Segment? {
            val info = status.videoInfo ?: DecorateStatusImpl.buildVideoInfo(status)?.also { status.videoInfo = it } ?: return null
            val objectId = info.oid ?: return null
            val author = status.retweeted_status?.user ?: status.user
            return Segment(
                mid = status.idstr ?: status.id.toString(),
                objectId = objectId,
                owner = author?.let {
                    Owner(it.id, it.screen_name, it.avatarHd ?: it.avatar_large, if (it.verified) 1 else 0, it.verified_type)
                },
                summary = info.summary ?: status.text,
                videoInfo = info,
                actionLog = status.actionlog,
                likeCount = status.attitudes_count,
                commentCount = status.comments_count,
                like = if (status.isLiked) 1 else 0,
                status = status
            )
        }
    }
}
