package com.vellefen.international.adapter.word.viewholder

import android.view.View
import android.widget.ImageView
import com.talrafen.ImageShowV2
import com.talrafen.TimeLineImageBuild
import com.vellefen.international.data.WordEntry

/**
 * A tap on the single picture of a word card ([holder]): the image viewer opens on the card's
 * pictures (wordEntry.picInfo), growing out of [imageView]. [url] is the picture shown in the card.
 */
class ImageClickListener(
    private val holder: WordSimpleVH,
    private val wordEntry: WordEntry,
    private val url: String,
    private val imageView: ImageView
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (url.isEmpty()) return
        ImageShowV2.wrap(TimeLineImageBuild(null, false, wordEntry))
            .bindViewGroup(imageView)
            .setCurrentIndex(0)
            .show(holder.context)
    }
}
