package com.vellefen.international.data

/**
 * A word card: a short text with a title, its share link and share image, and its likes.
 * [mark] is the card's mark the detail sheet carries along.
 */
class WordEntry(
        var id: Long = 0,
        var mark: Int = 0,
        var title: String = "",
        var text: String = "",
        var shareLink: String? = null,
        var shareImageId: String? = null,
        var isLiked: Boolean = false,
        var likeCount: Int = 0
) {
    /** The like count as a row shows it: empty for none, else the number. */
    fun getDisplayLikeCount(): String = if (likeCount <= 0) "" else likeCount.toString()
}
