/*
 * Binds one hot-search entry to its row: the title, an optional count, either a picture or a rank
 * number, an optional type icon, and a tap that opens a search scheme through
 * SettingsSchemeActivity. After the views are filled, the title gets an explicit width measured
 * with a 15dp Paint. That width is capped by the screen width minus 56dp, minus the space taken by
 * the count and the type icon. A null holder makes the function return at once.
 */
@file:JvmName("SearchHotAdapterKt")

package com.vellefen.international.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.lib.weico.WIActions
import com.sina.weibocare.R
import com.vellefen.international.WApplication
import com.vellefen.international.activity.SettingsSchemeActivity
import com.vellefen.international.flux.model.SearchHotEntry
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.with
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.view.RecyclerViewHolder
import java.net.URLEncoder
import kotlin.math.min

fun SearchHotAdapterBindViewHolder(viewHolder: RecyclerViewHolder?, item: SearchHotEntry, context: Context) {
    viewHolder ?: return
    // These Paints match the 15dp title and 12dp count text sizes and serve only to measure text
    // widths further down.
    val paint = Paint().apply {
        textSize = Utils.dip2px(15f).toFloat()
    }
    val otherPaint = Paint().apply {
        textSize = Utils.dip2px(12f).toFloat()
    }
    val hotText = viewHolder.getTextView(R.id.item_search_hot_text)
    hotText.text = item.title
    Utils.setTextSize(hotText, 15F)

    val hotNumber = viewHolder.getTextView(R.id.item_search_hot_number)
    // A count of zero or less hides the count with INVISIBLE, so it keeps its slot. Otherwise the
    // count shows the formatted number followed by the localized Time string.
    if (item.number > 0) {
        hotNumber.visibility = View.VISIBLE
        hotNumber.text = Utils.showNumber(item.number) + context.getString(R.string.Time)
        Utils.setTextSize(hotNumber, 12F)
    } else {
        hotNumber.visibility = View.INVISIBLE
    }

    val tvIndex = viewHolder.getTextView(R.id.item_search_hot_index)
    val ivIcon = viewHolder.getImageView(R.id.item_search_hot_icon)
    // A non-empty pic shows the loaded image in place of the rank number; whichever of the two is
    // unused stays INVISIBLE.
    if (!TextUtils.isEmpty(item.pic)) {
        tvIndex.visibility = View.INVISIBLE
        ivIcon.visibility = View.VISIBLE
        context.with().load(item.pic).into(ivIcon)
    } else {
        tvIndex.visibility = View.VISIBLE
        ivIcon.visibility = View.INVISIBLE
        tvIndex.text = item.pic_id.toString()  // 排名设置
        Utils.setTextSize(tvIndex, 15F)
        // A pic_id below 5 is drawn in the accent color and bold italic; 5 and above use
        // brand_yellow1 and the default face.
        if (item.pic_id < 5) {
            tvIndex.setTextColor(Res.getColor(R.color.colorAccent))
            tvIndex.typeface = Typeface.defaultFromStyle(Typeface.BOLD_ITALIC)
        } else {
            tvIndex.setTextColor(Res.getColor(R.color.brand_yellow1))
            tvIndex.typeface = Typeface.DEFAULT
        }
    }
    val tvTypeIcon = viewHolder.getImageView(R.id.item_search_type_icon)
    // An empty icon hides the type icon with GONE, which also keeps its 16dp out of the width
    // budget below.
    if (TextUtils.isEmpty(item.icon)) {
        tvTypeIcon.visibility = View.GONE
    } else {
        tvTypeIcon.visibility = View.VISIBLE
        context.with().load(item.icon).into(tvTypeIcon)
    }
    // the title only gets the width left by the count and the type icon
    val titleWidth = paint.measureText(item.title).toInt()
    // For example, on a 1080px screen at density 3 the budget starts at 1080−168=912px. A 60px
    // count takes 60+18, and a visible type icon another 48, leaving 786. A 900px title is cut to
    // 786, while a 300px title keeps 300.
    var available = WApplication.getDefaultDisplayMetrics().widthPixels - Utils.dip2px(56F)
    // When this holds, the count gets a fixed width equal to its measured text plus a 6dp right
    // margin, and the same amount is taken from the title's budget.
    if (hotText.visibility == View.VISIBLE && !TextUtils.isEmpty(hotNumber.text)) {
        val extraWidth = otherPaint.measureText(hotNumber.text.toString()).toInt()
        val lp = LinearLayout.LayoutParams(extraWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.rightMargin = Utils.dip2px(6F)
        hotNumber.layoutParams = lp
        available -= extraWidth
        available -= Utils.dip2px(6f)
    }
    if (tvTypeIcon.visibility == View.VISIBLE) {
        available -= Utils.dip2px(16F)
    }
    // The title width is the smaller of its measured width and the budget, with 6dp margins on
    // both sides.
    val params = LinearLayout.LayoutParams(min(available, titleWidth), LinearLayout.LayoutParams.WRAP_CONTENT)
    params.rightMargin = Utils.dip2px(6F)
    params.leftMargin = Utils.dip2px(6F)
    hotText.layoutParams = params
    viewHolder.itemView.setBackgroundDrawable(Res.getDrawable(R.drawable.listpress_press_selector))
    // A tap requires login and opens a search scheme. Topic entries wrap the title in # before
    // URL-encoding, e.g. topic "A B" gives keyword=%23A+B%23, while other types give A+B.
    viewHolder.itemView.setOnNeedLoginClick(onClick = {
        val scheme: String = "weibocare://search?keyword=${
            if (item.type == "topic") {
                URLEncoder.encode("#" + item.title + "#")
            } else {
                URLEncoder.encode(item.title)
            }
        }"
        val intent = Intent(context, SettingsSchemeActivity::class.java)
        intent.putExtra("STR_SCHEME", scheme)
        WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN)
    })
}
