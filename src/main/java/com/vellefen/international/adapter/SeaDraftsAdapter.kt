/*
 * Shows drafts in a RecyclerView, each row with title, time, body text, an optional image, an
 * optional quoted status, an optional error message and, in edit mode, a selection checkbox.
 * Drafts come in through setItem(List<Draft>), which wraps each one in DraftWrapper, decorates it,
 * passes the stream through applyUIAsync and then hands the list to the adapter. The edit-mode
 * flag is shared by every bind and every click. The caller owns the selectDrafts list; here it is
 * only queried with contains, and editModeClick is where the caller can change it.
 */
package com.vellefen.international.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatCheckBox

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.sina.weibocare.R
import com.vellefen.international.activity.v4.ViewHolder
import com.vellefen.international.api.applyUIAsync
import com.vellefen.international.model.vellefen.draft.Draft
import com.vellefen.international.utility.LogUtilKT
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Transformation
import com.vellefen.international.utility.checkedColor
import com.vellefen.international.utility.with

import io.reactivex.Observable

class SeaDraftsAdapter(context: Context, private val selectDrafts: ArrayList<DraftWrapper>, private val click: (DraftWrapper) -> Unit, private val editModeClick: (DraftWrapper) -> Unit, private val longClick: () -> Unit)
    : RecyclerArrayAdapter<DraftWrapper>(context) {
    /**
     * Each bind reads this to set checkbox visibility, and each click reads it to choose between
     * editModeClick and click. Only openEditMode changes it.
     */
    private var isEditMode = false
    fun openEditMode(b: Boolean) {
        isEditMode = b
        // Rows already on screen keep the checkbox visibility from their last bind, so every row
        // must be bound again.
        notifyDataSetChanged()
    }

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        val itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_draft_v2, parent, false)
        return object : BaseViewHolder<DraftWrapper>(itemView) {
            override fun setData(item: DraftWrapper?, position: Int) {
                // A null item returns early and leaves the row showing whatever was bound to it
                // before.
                item ?: return
                bindDataToView(ViewHolder(itemView), item)
            }
        }
    }

    private fun bindDataToView(viewHolder: ViewHolder, data: DraftWrapper) {
        viewHolder.getTextView(butterknife.R.id.title).text = data.title
        viewHolder.getTextView(butterknife.R.id.time).text = data.dateStr
        viewHolder.getTextView(com.sina.weibo.im.R.id.content).text = data.content
        // Both branches set visibility, so a recycled row never keeps an image view that belonged
        // to another draft.
        if (data.imagePath.isNullOrBlank()) {
            viewHolder.getImageView(com.weibo.ssosdk.R.id.image).visibility = View.GONE
        } else {
            viewHolder.getImageView(com.weibo.ssosdk.R.id.image).visibility = View.VISIBLE
            context.with()
                    .load(data.imagePath)
                    .resize(100, 100)
                    .transform(Transformation.centerCrop)
                    .into(viewHolder.getImageView(com.weibo.ssosdk.R.id.image))
        }
        // Both branches set visibility here as well, so a quote block from a recycled row never
        // shows under a draft that has no status.
        if (data.status != null) {
            viewHolder.get<View>(R.id.status_parent).visibility = View.VISIBLE
            viewHolder.get<View>(R.id.status_image).visibility = View.VISIBLE
            context.with()
                    .load(data.statusImage)
                    .resize(85, 85)
                    .transform(Transformation.centerCrop)
                    .into(viewHolder.getImageView(R.id.status_image))
            viewHolder.getTextView(R.id.status_author).text = data.status?.user?.screen_name
            viewHolder.getTextView(R.id.status_content).text = data.status?.decTextSapnned
        } else {
            viewHolder.get<View>(R.id.status_parent).visibility = View.GONE
            viewHolder.get<View>(R.id.status_image).visibility = View.GONE
        }
        if (data.errorStr.isNullOrBlank()) {
            viewHolder.getTextView(R.id.error_msg).visibility = View.GONE
        } else {
            viewHolder.getTextView(R.id.error_msg).text = data.errorStr
            viewHolder.getTextView(R.id.error_msg).visibility = View.VISIBLE
        }
        val checkBox = viewHolder.get<AppCompatCheckBox>(R.id.draft_checkbox)
        checkBox.visibility = if (isEditMode) View.VISIBLE else View.GONE
        checkBox.buttonTintList = checkedColor(Res.getColor(R.color.w_quarternary_time), Res.getColor(R.color.colorAccent))
        if (isEditMode) {
            // The checked state is only set in edit mode. Outside it the box is hidden, so any
            // stale recycled state cannot be seen.
            checkBox.isChecked = selectDrafts.contains(data)
        }
        viewHolder.parent.setOnLongClickListener{
            longClick()
            // Returning true consumes the long press.
            true
        }
        viewHolder.parent.setOnClickListener {
            if (isEditMode) {
                // The box flips to the opposite of the draft's current membership before
                // editModeClick runs. For example, a draft not yet in selectDrafts shows checked
                // at once.
                checkBox.isChecked = !selectDrafts.contains(data)
                editModeClick(data)
            } else {
                click(data)
            }
        }
    }

    enum class DraftType {
        REPOST, COMMENT, WEIBO
    }

    fun setItem(data: List<Draft>) {
        Observable.just(data)
                .map {
                    // This maps the captured data list and not the emitted value, though both are
                    // the same list.
                    data.map {
                        DraftWrapper(it)
                    }
                }
                .doOnNext { it.forEach { it.decorateContent(null) } }
                .compose(applyUIAsync())
                .subscribe({
                    setItem(it)
                    notifyDataSetChanged()
                }, {
                    // On failure the error is only logged, and the adapter keeps its previous
                    // contents.
                    LogUtilKT.runInDebug(it, "错误")
                })
    }
}
