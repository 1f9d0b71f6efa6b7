/*
 * Binds one saved website to a list row: avatar, preview image, author name, saved time, title and
 * URL text, plus click handlers on the avatar and the name that carry the row's current item.
 */
package com.vellefen.international.fragment

import android.view.ViewGroup
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.sina.weibocare.R
import com.vellefen.international.activity.v4.ViewHolder
import com.vellefen.international.model.FavorWebsite
import com.vellefen.international.utility.PattenUtil
import com.vellefen.international.utility.Transformation
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.with
import java.util.Date

class FavorWebsiteViewHolder(val fragment: FavorWebSiteFragment, val parentView: ViewGroup) : BaseViewHolder<FavorWebsite>(parentView, R.layout.item_favor_website) {
    override fun setData(data: FavorWebsite?, position: Int) {
        super.setData(data, position)
        // A null item leaves the row as super.setData left it.
        data?:return
        val holder = ViewHolder(itemView)
        // A null or empty avatar URL shows the default drawable directly; otherwise that drawable
        // is the placeholder while the image loads with rounded corners.
        if (data.profile_image_url.isNullOrEmpty()) {
            holder.getImageView(R.id.item_favor_avatar).setImageResource(R.drawable.w_avatar_default)
        } else {
            with(context)
                    .load(data.profile_image_url)
                    .placeholderRes(R.drawable.w_avatar_default)
                    .transform(Transformation.RounderCorner)
                    .into(holder.getImageView(R.id.item_favor_avatar))
        }
        // The preview image follows the same pattern, with center-crop and its own default.
        if (data.img.isNullOrEmpty()) {
            holder.getImageView(R.id.item_favor_img).setImageResource(R.drawable.ic_saved_link)
        } else {
            with(context)
                    .load(data.img)
                    .placeholderRes(R.drawable.ic_saved_link)
                    .transform(Transformation.centerCrop)
                    .into(holder.getImageView(R.id.item_favor_img))
        }
        holder.getTextView(R.id.item_favor_screen).text = data.screen_name
        // 将秒转换成 毫秒
        val date = data.create_time?.let {
            // A non-numeric value yields a null date, so the row shows the "today" text; for
            // example "1700000000" becomes 1700000000000 ms.
            val time = it.toLongOrNull() ?: return@let null
            Date(time.times(1000))
        }
        if (date == null) {
            holder.getTextView(R.id.item_favor_time).text = fragment.getString(R.string.today)
        }else{
            holder.getTextView(R.id.item_favor_time).text = Utils.dateString(date)
        }

        holder.getTextView(R.id.item_favor_title).text = data.title
        // Sizes are applied on every bind, so recycled rows always end up at 14 and 10.
        Utils.setTextSize(holder.getTextView(R.id.item_favor_title), 14f)
        holder.getTextView(R.id.item_favor_url).text = PattenUtil.getWebCom(data.url)
        Utils.setTextSize(holder.getTextView(R.id.item_favor_url), 10f)

        // New listeners are made per bind so a recycled row never acts on its previous item.
        holder.getImageView(R.id.item_favor_avatar).setOnClickListener(FavorWebsiteAvatarClickListener(fragment, data))
        holder.getTextView(R.id.item_favor_screen).setOnClickListener(FavorWebsiteScreenClickListener(fragment, data))

    }
}
