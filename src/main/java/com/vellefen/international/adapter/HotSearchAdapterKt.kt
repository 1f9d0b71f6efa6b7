/*
 * Fills one HotSearchHolder from a SearchHotEntry and is called from the holder's setData. It sets
 * the title, an optional search count, either a picture or a rank number, and an optional type
 * icon. It then measures the title and count with Paints sized like the views and gives them fixed
 * widths, so the title fits beside the count and icon. A tap, guarded by setOnNeedLoginClick,
 * opens SettingsSchemeActivity with a search scheme URL. Last, it builds an accessibility
 * description from the same values.
 */
@file:JvmName("HotSearchAdapterKt")

package com.vellefen.international.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Paint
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
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.utility.with
import java.net.URLEncoder

fun HotSearchAdapterBindViewHolder(context: Context, viewHolder: HotSearchHolder?, item: SearchHotEntry?) {
    // A null holder or entry leaves the row as it was.
    if (viewHolder == null || item == null) return
    // These Paints use the same 15 and 12 sizes set on the title and count views, so the measured
    // widths match what is drawn.
    val paintContent = Paint()
    paintContent.textSize = Utils.dip2px(15f).toFloat()
    val paintNumber = Paint()
    paintNumber.textSize = Utils.dip2px(12f).toFloat()

    val itemHotSearchContent = viewHolder.itemHotSearchContent
    // 设置标题大小和标题内容
    itemHotSearchContent.text = item.title
    Utils.setTextSize(itemHotSearchContent, 15f)

    //设置热搜数量
    val itemHotSearchNumber = viewHolder.itemHotSearchNumber

    var numberString = ""
    // A count of zero or less hides the number but keeps its space. numberString then stays empty,
    // which later drops the count from the description.
    if (item.number > 0) {
        itemHotSearchNumber.visibility = View.VISIBLE
        numberString = Utils.showNumber(item.number) + context.getString(R.string.Time)
        itemHotSearchNumber.text = numberString
        Utils.setTextSize(itemHotSearchNumber, 12f)

    } else {
        itemHotSearchNumber.visibility = View.INVISIBLE
    }


    //设置热搜top位置
    val itemHotSearchIndex = viewHolder.itemHotSearchIndex
    val itemHotSearchIcon = viewHolder.itemHotSearchIcon
    // A picture replaces the rank number, and the description then calls the entry pinned instead
    // of giving its rank.
    if (!TextUtils.isEmpty(item.pic)) {
        itemHotSearchIndex.visibility = View.INVISIBLE
        itemHotSearchIcon.visibility = View.VISIBLE
        context.with().load(item.pic).into(itemHotSearchIcon)
    } else {
        itemHotSearchIndex.visibility = View.VISIBLE
        itemHotSearchIcon.visibility = View.INVISIBLE
        itemHotSearchIndex.text = item.pic_id.toString()
        Utils.setTextSize(itemHotSearchIndex, 15f)
        // Ranks 1 to 3 get the hot colour, so pic_id 3 is highlighted and pic_id 4 is not.
        if (item.pic_id < 4)
            itemHotSearchIndex.setTextColor(Res.getColor(R.color.w_hot_search_hot_index_color))
        else
            itemHotSearchIndex.setTextColor(Res.getColor(R.color.w_hot_search_normal_index_color))

    }
    //类型小图标
    val itemHotSearchTypeIcon = viewHolder.itemHotSearchTypeIcon
    if (TextUtils.isEmpty(item.icon)) {
        itemHotSearchTypeIcon.visibility = View.GONE
    } else {
        itemHotSearchTypeIcon.visibility = View.VISIBLE
        context.with().load(item.icon).into(itemHotSearchTypeIcon)
    }
    // 文字宽度不确定，需要动态确定宽度
    val contentWidth = paintContent.measureText(item.title).toInt()
    val defaultDisplayMetrics = WApplication.getDefaultDisplayMetrics()
    // The title gets the screen width minus a fixed 62dp; on a 1080px screen at density 3 this
    // gives 1080 - 186 = 894px.
    var maxWidth: Int = defaultDisplayMetrics.widthPixels - Utils.dip2px(62f)
    if (itemHotSearchNumber.visibility == View.VISIBLE && !TextUtils.isEmpty(itemHotSearchNumber.text)) {
        val length = paintNumber.measureText(itemHotSearchNumber.text.toString()).toInt()
        itemHotSearchNumber.layoutParams = LinearLayout.LayoutParams(length, -2).also {
            it.leftMargin = Utils.dip2px(6f)
        }
        // The count takes its measured width plus its 6dp left margin from the title's room.
        maxWidth -= length + Utils.dip2px(6f)
    }

    if (itemHotSearchTypeIcon.visibility == View.VISIBLE) {
        maxWidth -= Utils.dip2px(28f)
    }
    // Short titles get exactly their measured width and long ones are capped: a 1000px title with
    // 894px of room gets 894px.
    itemHotSearchContent.layoutParams = LinearLayout.LayoutParams(Math.min(maxWidth, contentWidth), -2)




    viewHolder.itemView.setBackgroundDrawable(Res.getDrawable(R.drawable.listpress_press_selector))
    // Topic entries are searched as "#title#". The single-argument URLEncoder.encode uses the
    // platform default charset.
    viewHolder.itemView.setOnNeedLoginClick(onClick = { v: View? ->
        //点击跳转时需要判断类型，topic话题 "#xxxx#"格式才有效
        val encode0 = if (item.type == "topic") {
            "#" + item.title + "#"
        } else {
            item.title
        }
        Intent(context, SettingsSchemeActivity::class.java).apply {
            putExtra("STR_SCHEME", "weibocare://search?keyword=" + URLEncoder.encode(encode0))
            WIActions.startActivityWithAction(this, Constant.Transaction.PUSH_IN)
        }
    })

    // The count text gets a search suffix, or nothing when there is no count.
    val num = if (!TextUtils.isEmpty(numberString)) numberString + "搜索" else ""
    val contentDesc = if (!TextUtils.isEmpty(item.pic)) {
        "热搜置顶，" + item.title + "，" + num
    } else {
        "热搜第" + item.pic_id + "名，" + item.title + "，" + num
    }
    viewHolder.itemView.contentDescription = contentDesc
}
