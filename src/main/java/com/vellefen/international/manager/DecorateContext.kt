package com.vellefen.international.manager

import com.vellefen.international.model.sina.DirectMessage
import com.vellefen.international.model.sina.Status

/**
 * How texts are decorated.
 * @property decorate links, topics, places and link titles are worked out (off: text only)
 * @property forEdit the text is shown for editing: long text in full, nothing cached or cut
 * @property decorateRepost the reposted post's text is decorated too
 * @property decorateWord word cards (【word】) become links
 * @property urlFeedback app schemes in the text become links
 * @property forStatusBatch posts decorated for a list: long posts get the full-text link
 */
data class DecorateConfig(
    var decorate: Boolean = true,
    var forEdit: Boolean = false,
    var decorateRepost: Boolean = true,
    var decorateWord: Boolean = false,
    var urlFeedback: Boolean = true,
    var forStatusBatch: Boolean = false
)

/**
 * One model on its way through the decoration steps, with the text the steps work on and the
 * titles of the short links found in it (short url → title).
 */
open class DecorateContext<T>(val data: T) {
    var text: String = ""
    val urlStructCache: MutableMap<String, String> = linkedMapOf()
}

/** A post: its text and, for a repost, the reposted post's text. */
class DecorateContext4Status(status: Status) : DecorateContext<Status>(status) {
    var isLong = false
    var isRepost = false
    var isRetLong = false
    var repostText: String = ""
}

/** A direct message. */
class DecorateContext4DM(dm: DirectMessage) : DecorateContext<DirectMessage>(dm)
