/*
 * Turns WordModel items into recycler rows by picking one of five holder classes from each item's
 * type. The adapter's flags are passed to each holder only when it is created, so holders already
 * made keep their earlier flag values. Binds that carry payloads update only the text and like
 * views from a bit mask, instead of doing a full bind.
 */
package com.vellefen.international.adapter

import android.content.Context
import android.view.ViewGroup
import com.sina.weibocare.R
import com.weibointl.intlrecyclerview.eRecyclerView.EAdapter
import com.weibointl.intlrecyclerview.eRecyclerView.EViewHolder
import com.vellefen.international.adapter.word.viewholder.WordImageVH
import com.vellefen.international.adapter.word.viewholder.WordImagesVH
import com.vellefen.international.adapter.word.viewholder.WordRecommendVH
import com.vellefen.international.adapter.word.viewholder.WordSimpleVH
import com.vellefen.international.adapter.word.viewholder.WordTipsVH
import com.vellefen.international.data.WordModel

class WordAdapter(mContext: Context) : EAdapter<WordModel>(mContext) {
    var inDetail = false
    var firstSpEnable = false
    var enableGradientBgOnFirstOne = false


    /**
     * The model's own type field is the view type, and any value outside 1 to 5 makes holder
     * creation throw.
     */
    override fun getViewType(position: Int): Int {
        return getItem(position).type
    }

    override fun eCreateViewHolder(parent: ViewGroup, viewType: Int): EViewHolder<WordModel> {
        return when (viewType) {
            1 -> WordSimpleVH(parent).apply {
                setFirstSpEnable(firstSpEnable || inDetail)
                setShowInDetail(inDetail)
            }
            2 -> WordImageVH(parent).apply {
                setFirstSpEnable(firstSpEnable || inDetail)
                setShowInDetail(inDetail)
            }
            3 -> WordImagesVH(parent).apply {
                setFirstSpEnable(firstSpEnable || inDetail)
                setShowInDetail(inDetail)
            }
            4 -> WordRecommendVH(parent, enableGradientBgOnFirstOne)
            5 -> WordTipsVH(parent)
            else -> throw IllegalArgumentException("暂未支持")
        }
    }

    override fun interruptBindViewHolder(holder: EViewHolder<WordModel>, payloads: MutableList<Any>): Boolean {
        if (payloads.isEmpty().not()) {
            // adapterPosition counts header rows, so with one header, adapter position 3 reads
            // item 2.
            val model = getItem(holder.adapterPosition - headerCount)
            // Only the first payload is read, and a non-Int payload becomes 0, which updates
            // nothing yet still returns true. A mask of 10 has both 2 and 8 set, so both blocks
            // run.
            val payang = payloads.first() as? Int ?: 0
            // bit 2: text changed
            if (payang and 2 != 0) {
                holder.getTextView(R.id.word_text)?.text = model.decTextSpanned
            }
            // bit 8: like state changed
            if (payang and 8 != 0) {
                // Entry 1 of the ordered toolbar pairs holds the like view as first and its count
                // text as second, and either may be null. A null wordEntry shows as not liked.
                val toolbarVH = WordSimpleVH.getWordToolbarOrdered(holder)
                val likeCountView = toolbarVH[1].second
                val likeState = toolbarVH[1].first

                if (likeState != null){
                    likeState.isSelected = model.wordEntry?.isLiked ?: false
                }
                if (likeCountView != null) {
                    likeCountView.text = model.wordEntry?.getDisplayLikeCount()
                }
            }
            return true
        } else {
            return super.interruptBindViewHolder(holder, payloads)
        }
    }
}
