package com.vellefen.international.ui.amazingcomment.model

import android.text.Spanned
import com.vellefen.international.model.sina.Comment
import com.vellefen.international.model.sina.Status
import java.io.Serializable

/** Who wrote an amazing comment: the name and avatar its row shows. */
data class CommentAuthor(val uid: Long, val name: String?, val avatar: String?) : Serializable

/** A comment's picture as an amazing comment shows it. */
data class CommentPic(val pid: String?, val url: String?) : Serializable

/**
 * A comment as the best-comments rows show it: where it was written ([weiboId], [commentId]), its
 * text, picture, author and the comment it answers ([parentComment]), its count of "amazing" votes
 * and the viewer's vote ([amazing] / [hate]). A vote makes a copy, so the lists see the change.
 */
data class AmazingComment(
    val weiboId: Long,
    val commentId: Long,
    val text: String?,
    val commentAuthor: CommentAuthor?,
    val picInfo: CommentPic? = null,
    val parentComment: AmazingComment? = null,
    val amazingCount: Int = 0,
    val amazing: Boolean = false,
    val hate: Boolean = false
) : Serializable {
    /** The text with its links and emoticons as the row draws it (set by the decoration). */
    @Transient
    var decTextSapnned: Spanned? = null

    companion object {
        /**
         * The amazing comment a comment of [status] makes ([rootComment]: the comment it answers, if
         * any), or null when it has no id or no post to belong to.
         */
        @JvmStatic
        fun from(comment: Comment, status: Status?, rootComment: Comment?): AmazingComment? {
            if (comment.id == 0L) return null
            val weiboId = status?.id ?: comment.status?.id ?: return null
            return AmazingComment(
                weiboId = weiboId,
                commentId = comment.id,
                text = comment.text,
                commentAuthor = comment.user?.let { CommentAuthor(it.id, it.screen_name, it.avatar_large ?: it.profile_image_url) },
                picInfo = comment.pic?.let { CommentPic(it.pid, it.url) },
                parentComment = rootComment?.takeIf { it.id != comment.id }?.let { root ->
                    AmazingComment(weiboId, root.id, root.text,
                        root.user?.let { CommentAuthor(it.id, it.screen_name, it.avatar_large ?: it.profile_image_url) },
                        root.pic?.let { CommentPic(it.pid, it.url) })
                },
                amazingCount = comment.like_counts,
                amazing = comment.liked
            ).also { it.decTextSapnned = comment.decTextSapnned }
        }
    }
}

/** The best comments a post card of the discovery stream carries (its extra, wrapper type 103). */
data class AmazingData(val status: Status?, val comments: List<AmazingComment>) : Serializable
