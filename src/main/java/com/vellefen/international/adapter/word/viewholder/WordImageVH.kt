/*
 * Binds a word item that carries one picture. Only the first entry of the picture map is shown.
 * The init block inflates the image layout from a ViewStub once per holder. setData then lets the
 * layout fill its parent and defers sizing to a posted runnable, because the parent's width is
 * only known after layout. That runnable picks a size variant, computes the shown size, marks long
 * or GIF images, and loads the image with a thumbnail preview. The GIF player is stored as a view
 * tag under R.id.gif_player, and the tag is cleared for still images.
 */
package com.vellefen.international.adapter.word.viewholder

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import com.lib.weico.AbsGifPlayer
import com.lib.weico.GifSinglePlayer
import com.sina.weibocare.R
import com.vellefen.international.WApplication
import com.vellefen.international.data.WordModel
import com.vellefen.international.util.OutlineProvider
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Transformation
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.singleImage
import com.vellefen.international.utility.singleImageForDetail
import com.vellefen.international.utility.with
import com.vellefen.international.view.VellefenProgressbar

class WordImageVH(parent: ViewGroup)
    : WordSimpleVH(parent) {
    private var imageLayout: View? = null
    private val padding = context.resources.getDimension(R.dimen.timeline_image_padding).toInt()

    /**
     * If the stub is absent or was already inflated, imageLayout stays null and setData binds only
     * the base content.
     */
    init {
        (get(R.id.word_view_sub) as? ViewStub)?.run {
            setLayoutResource(R.layout.layout_timeline_image)
            imageLayout = inflate()
        }
    }

    override fun setData(data: WordModel) {
        super.setData(data)
        val wordEntry = data.wordEntry ?: return
        val wordPic = wordEntry.picInfo?.entries?.firstOrNull() ?: return
        val imageLayout = imageLayout ?: return
        // -1 is MATCH_PARENT. Resetting it undoes the narrowed width left by an earlier bind, so
        // the posted code measures the full row.
        imageLayout.layoutParams.width = -1
        val ivImage = getImageView(R.id.item_timeline_image_v2) ?: return


        OutlineProvider.updateViewAndBorder(ivImage)
        imageLayout.post {
            eventLog(msg = "单图曝光")
            var parent = imageLayout.parent
            // Available width comes from the parent when there is one. For example, a parent 1080
            // px wide with padding 24 leaves 1032 px for the image.
            val w = if (parent is ViewGroup)
                parent.width
            else imageLayout.width

            // The middle size is preferred and origin is the fallback. With neither, nothing below
            // runs and the loading indicator stays as it was.
            val picType = wordPic.value.middle ?: wordPic.value.origin ?: return@post
            val url = picType?.url
            if (url == null) {
                return@post
            }
            imageLayout.setPadding(padding, 0, padding, 0)
            val measureArr = if (showInDetail)
                singleImageForDetail(w - padding * 2, picType.width, picType.height)
            else singleImage(w - padding * 2, picType.width, picType.height)
            val picWidth = measureArr[0]  //clip the pic size
            val picHeight = measureArr[1]
            // Index 0 is the shown width and 1 the height. A value of 2 at index 2 turns on the
            // long-image marker.
            val piclong = measureArr[2]   //check if the pic is too long

            get<View>(R.id.item_timeline_loading)?.visibility = View.GONE
            get<View>(R.id.item_timeline_piclong)?.visibility = if (piclong == 2) View.VISIBLE else View.GONE
            val isGif = Utils.isGif(url)
            val ivGifSign = getTextView(R.id.item_timeline_gifsign)
            val gifPlayer: AbsGifPlayer = GifSinglePlayer()
            if (isGif) {
                ivGifSign?.setText(R.string.gif)
                ivGifSign?.visibility = View.VISIBLE
                gifPlayer.setGifUrl(WApplication.mGifUrlMap.get(url))
                imageLayout.setTag(R.id.gif_player, gifPlayer)
            } else {
                ivGifSign?.visibility = View.GONE
                // Clearing the tag matters for recycled holders: a still image must not keep the
                // player from an earlier GIF bind.
                imageLayout.setTag(R.id.gif_player, null as GifSinglePlayer?)
            }

            // The layout shrinks to the image plus its side padding. For example, a 600 px picture
            // with padding 24 gives a 648 px layout.
            imageLayout.layoutParams.width = padding * 2 + picWidth
            ivImage.layoutParams.width = picWidth
            ivImage.layoutParams.height = picHeight
            with(ivImage.context)
                .load(url)
                .thumb(wordPic.value.thumb?.url)
                .placeholderColor(Res.getColor(R.color.w_pic_default_bg))
                .enableGif(gifPlayer, (get(R.id.item_timeline_loading) as VellefenProgressbar?)!!, false)
                .transform(if (showInDetail) Transformation.SingleDetailCrop else Transformation.SingleCrop, padding)
                .into(ivImage)
            ivImage.setOnClickListener(ImageClickListener(this, wordEntry, url, ivImage))
        }
    }

    private fun eventLog(key: String = "", msg: String? = null) {
    }

}
