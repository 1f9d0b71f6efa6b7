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
        var likeCount: Int = 0,
        /** The card's pictures by picture id, in the order given. */
        var picInfo: Map<String, WordPic>? = null
) {
    /** The like count as a row shows it: empty for none, else the number. */
    fun getDisplayLikeCount(): String = if (likeCount <= 0) "" else likeCount.toString()
}

/** One picture of a word card in its sizes. */
class WordPic(var thumb: WordPicType? = null, var middle: WordPicType? = null, var origin: WordPicType? = null)

/** One size of a picture: where it is and how large. */
class WordPicType(var url: String? = null, var width: Int = 0, var height: Int = 0)
