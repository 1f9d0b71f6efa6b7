package com.vellefen.international.adapter

import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.format.DateUtils
import android.text.style.ImageSpan
import com.sina.weibocare.R
import com.vellefen.international.manager.DecorateConfig
import com.vellefen.international.manager.Emotions
import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.vellefen.draft.Draft
import com.vellefen.international.model.vellefen.draft.DraftComment
import com.vellefen.international.model.vellefen.draft.DraftRepost
import com.vellefen.international.model.vellefen.draft.DraftWeibo
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Utils
import java.util.regex.Pattern

/**
 * A row of the drafts box: what the unsent draft was (post, repost, comment), when it was written,
 * its text (emoticons drawn once decorated), its first picture or video, the post it reposts or
 * comments on (with that post's first picture) and why sending failed. Two wrappers of the same
 * draft are equal, so a selection survives a reload of the list.
 */
data class DraftWrapper(val draft: Draft) {

    val title: String = Res.getString(when (draft) {
        is DraftRepost -> R.string.repost_s
        is DraftComment -> R.string.comment
        else -> R.string.send_weibo
    })

    val dateStr: String = DateUtils.getRelativeTimeSpanString(draft.createTime,
            System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()

    var content: CharSequence? = draft.text

    val imagePath: String? = when (draft) {
        is DraftWeibo -> draft.video?.coverPath?.takeIf { it.isNotBlank() }
                ?: draft.video?.videoPath ?: draft.bitmaps.firstOrNull()?.imagePath
        is DraftRepost -> draft.draftBitmap?.imagePath
        is DraftComment -> draft.draftBitmap?.imagePath
        else -> null
    }

    /** The post the draft reposts or comments on, or the post it edits. */
    val status: Status? = when (draft) {
        is DraftRepost -> draft.status
        is DraftComment -> draft.status
        else -> draft.editStatus
    }

    val statusImage: String? = status?.let { s ->
        s.thumbnail_pic ?: s.retweeted_status?.thumbnail_pic ?: s.user?.showAvatar()
    }

    val errorStr: String? = draft.failMsg

    /**
     * Draws the text's emoticon codes ("[doge]") as pictures, as the timeline does; with a config
     * that turns decoration off the text stays plain. Runs off the main thread.
     */
    fun decorateContent(config: DecorateConfig?) {
        val text = draft.text ?: return
        if (config != null && !config.decorate) {
            content = text
            return
        }
        val spans = SpannableStringBuilder(text)
        val m = EMOTION.matcher(text)
        while (m.find()) {
            val drawable: Drawable = Emotions.get(m.group()) ?: continue
            drawable.setBounds(0, 0, EMOTION_SIZE, EMOTION_SIZE)
            spans.setSpan(ImageSpan(drawable), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        content = spans
    }

    companion object {
        private val EMOTION: Pattern = Pattern.compile("\\[[^\\[\\]\\s]{1,8}\\]")
        private val EMOTION_SIZE = Utils.dip2px(18f)
    }
}
