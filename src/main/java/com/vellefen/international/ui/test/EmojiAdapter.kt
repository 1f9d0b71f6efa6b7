/*
 * Binds one grid cell per pair of emotion key and marked flag: the key selects the image
 * EmotionUtil loads, and the flag decides whether the cell is darkened. The cell height comes from
 * the size passed in. Each click goes to an EmojiItemClickListener built from the outer view and
 * that key.
 */
package com.vellefen.international.ui.test

import android.graphics.Color
import android.graphics.LightingColorFilter
import android.view.View
import android.widget.ImageView
import com.sina.weibocare.R
import com.vellefen.international.utility.EmotionUtil
import com.vellefen.international.view.MySimpleRecycleAdapter
import com.vellefen.international.view.RecyclerViewHolder
import kotlin.Pair

class EmojiAdapter(
        private val size: Int,
        private val view: View,
        private val items: List<Pair<String, Boolean>>?
) : MySimpleRecycleAdapter<Pair<String, Boolean>>(items, R.layout.expression_item_img) {
    // marked emotions are shown greyed out
    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        with(getItem(holder.adapterPosition).first) {
            // A key EmotionUtil does not know leaves the holder's image view as it is, with no
            // load, listener or filter change.
            if (EmotionUtil.containsKey(this)) {
                val img: ImageView = holder.getImageView(R.id.exp_item_img)
                img.layoutParams.height = size
                EmotionUtil.loadEmotionInto(this, img)
                img.setOnClickListener(EmojiItemClickListener(view, this))

                if (getItem(holder.adapterPosition).second) {
                    // LightingColorFilter multiplies each channel by the 0x88 in Color.GRAY and
                    // adds nothing, so a white channel of 255 becomes 136 and the cell looks
                    // dimmed.
                    img.setColorFilter(LightingColorFilter(Color.GRAY, 0))
                } else {
                    img.clearColorFilter()
                }
            }
        }
    }
}
