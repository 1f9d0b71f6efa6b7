/*
 * Binds a word item that carries several pictures into a MultiView inflated once from a ViewStub.
 * setData collects the GIF URLs from the original-size variants and registers them with a
 * GifMultiPlayer that is stored under the R.id.gif_player tag. It then passes the thumb and middle
 * URL lists, together with the player, to the MultiView.
 */
package com.vellefen.international.adapter.word.viewholder

import android.view.ViewGroup
import android.view.ViewStub
import com.lib.weico.AbsGifPlayer
import com.lib.weico.GifMultiPlayer
import com.sina.weibocare.R
import com.vellefen.international.data.WordModel
import com.vellefen.international.utility.Utils
import com.vellefen.international.view.MultiView

class WordImagesVH(parent: ViewGroup)
    : WordSimpleVH(parent) {


    private val padding = context.resources.getDimension(R.dimen.timeline_image_padding).toInt()
    private var multiView: MultiView? = null

    init {
        (get(R.id.word_view_sub) as? ViewStub)?.run {
            setLayoutResource(R.layout.layout_timeline_muti_image_v2)
            multiView = inflate() as? MultiView
        }
    }

    override fun setData(data: WordModel) {
        super.setData(data)
        val wordEntry = data.wordEntry ?: return
        val picInfo = wordEntry.picInfo?.entries ?: return
        val v = multiView ?: return

        v.setPadding(padding, 0, padding, 0)

        // Only origin URLs are tested for GIF. Entries without an origin URL are dropped here.
        val gifUrls = picInfo.mapNotNull { it.value.origin?.url }
                .filter { Utils.isGif(it) }

        val gifPlayer: AbsGifPlayer = GifMultiPlayer()
        if (gifUrls.isNotEmpty()) {
            gifPlayer.setGifUrl(*gifUrls.toTypedArray())
            v.setTag(R.id.gif_player, gifPlayer)
        } else {
            // With no GIFs the tag is cleared, so a recycled view holds no stale player. The empty
            // player is still passed to setImages.
            v.setTag(R.id.gif_player, null as GifMultiPlayer?)
        }

        // mapNotNull drops entries that lack a URL, so the thumb and middle lists can differ in
        // length and fall out of step when some variants are missing.
        v.setImages(picInfo.mapNotNull { it.value.thumb?.url }, picInfo.mapNotNull { it.value.middle?.url }, null, gifPlayer, 9, wordEntry)
    }
}
