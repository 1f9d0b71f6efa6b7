/*
 * Shows a mutable copy of the given footprints, so later changes to the rows leave the caller's
 * list alone. Each row is built in code with an avatar and a column holding the name and time.
 * setData binds each row and sets its click listeners: a tap opens ProfileV2Activity with the
 * row's user_id, and a long press asks before calling presenter.remove.
 */
package com.vellefen.international.ui.scanhistory

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lib.weico.WIActions
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.vellefen.international.ui.profile.ProfileV2Activity
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.with
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Transformation
import com.vellefen.international.utility.Utils
import com.weibointl.intlrecyclerview.eRecyclerView.EAdapter
import com.weibointl.intlrecyclerview.eRecyclerView.EViewHolder

/**
 * The footprint rows of the browsing history: avatar, name and time; a tap opens that profile, a
 * long press offers to remove the footprint.
 */
class ScanHistoryAdapter(
    footPrints: List<FootPrint>,
    context: Context,
    private val presenter: ScanHistoryContract.IPresenter
) : EAdapter<FootPrint>(context, footPrints.toMutableList()) {

    override fun eCreateViewHolder(parent: ViewGroup, viewType: Int): EViewHolder<FootPrint> {
        val row = LinearLayout(parent.context)
        row.gravity = Gravity.CENTER_VERTICAL
        // 14dp padding on the sides and 10dp above and below; the avatar is 40dp square.
        val pad = Utils.dip2px(14f)
        row.setPadding(pad, Utils.dip2px(10f), pad, Utils.dip2px(10f))
        // The row spans the list's width and wraps its height.
        row.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val avatar = ImageView(parent.context)
        row.addView(avatar, LinearLayout.LayoutParams(Utils.dip2px(40f), Utils.dip2px(40f)))
        val texts = LinearLayout(parent.context)
        texts.orientation = LinearLayout.VERTICAL
        texts.setPadding(Utils.dip2px(10f), 0, 0, 0)
        val name = TextView(parent.context)
        name.setTextColor(Res.getColor(R.color.w_primary_nav_title))
        val time = TextView(parent.context)
        time.setTextColor(Res.getColor(R.color.w_quarternary_time))
        texts.addView(name)
        texts.addView(time)
        row.addView(texts)
        return FootPrintHolder(row, avatar, name, time)
    }

    /**
     * Inner so setData can reach the adapter's context.
     */
    private inner class FootPrintHolder(
        view: LinearLayout,
        private val avatar: ImageView,
        private val name: TextView,
        private val time: TextView
    ) : EViewHolder<FootPrint>(view) {
        override fun setData(data: FootPrint) {
            with(context).load(data.avatar_large)
                .placeholderRes(R.drawable.w_avatar_default)
                .transform(Transformation.RounderCorner)
                .into(avatar)
            // A null name shows as empty text.
            name.text = data.screen_name ?: ""
            // dateline is seconds since the epoch.
            time.text = data.dateline?.toLongOrNull()?.let {
                // The relative text is at minute resolution; a missing or non-numeric dateline
                // leaves the time empty.
                android.text.format.DateUtils.getRelativeTimeSpanString(it * 1000, System.currentTimeMillis(), android.text.format.DateUtils.MINUTE_IN_MILLIS)
            } ?: ""
            // Listeners are set again on every bind because holders are reused for other
            // footprints.
            itemView.setOnClickListener {
                // A missing or non-numeric user_id makes the tap do nothing.
                val uid = data.user_id?.toLongOrNull() ?: return@setOnClickListener
                val intent = Intent(context, ProfileV2Activity::class.java)
                intent.putExtra("user_id", uid)
                WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN)
            }
            itemView.setOnLongClickListener {
                // Without an id the long press returns false, and no dialog opens.
                val id = data.id ?: return@setOnLongClickListener false
                EasyDialog.Builder(context)
                    .content(R.string.delete)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .onPositive { _, _ -> presenter.remove(id, data) }
                    .show()
                // Returning true consumes the long press, so no tap follows it.
                true
            }
        }
    }
}
