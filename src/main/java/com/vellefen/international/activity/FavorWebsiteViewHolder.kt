/*
 * Binds one FavorWebsite to a row of the saved-websites list. Each bind first resets the avatar
 * and link images to default drawables, then loads remote images only when their URLs are
 * non-empty. It fills the texts and turns the seconds timestamp into a display date. It then
 * attaches avatar and name click listeners that hold the activity and the current item.
 */
package com.vellefen.international.activity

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

class FavorWebsiteViewHolder(private val activity: FavorWebsiteActivity, parent: ViewGroup) : BaseViewHolder<FavorWebsite>(parent, R.layout.item_favor_website) {
    
    override fun setData(data: FavorWebsite?, position: Int) {
        super.setData(data, position)
        // A null item leaves the row exactly as the previous bind left it.
        if (data == null) {
            return
        }
        val holder = ViewHolder(itemView)
        // Defaults are set before any load because row views are reused; otherwise a recycled row
        // with no image URL would keep the previous item's picture.
        holder.getImageView(R.id.item_favor_avatar).setImageResource(R.drawable.w_avatar_default)
        data.profile_image_url?.run {
            this.takeIf { it.isNotEmpty() }?.let {
                with(activity.me).load(data.profile_image_url).placeholderRes(R.drawable.w_avatar_default)
                        .transform(Transformation.RounderCorner).into(holder.getImageView(R.id.item_favor_avatar))
            }
        }
        holder.getImageView(R.id.item_favor_img).setImageResource(R.drawable.ic_saved_link)
        data.img?.run {
            this.takeIf { it.isNotEmpty() }?.let {
                with(activity.me).load(data.img).placeholderRes(R.drawable.ic_saved_link)
                        .transform(Transformation.centerCrop).into(holder.getImageView(R.id.item_favor_img))
            }
        }
        holder.getTextView(R.id.item_favor_screen).text = data.screen_name
        // create_time is given in seconds
        val time: Date? = data.create_time?.toLongOrNull()?.let {
            Date(it * 1000)
        }
        if (time == null)
            holder.getTextView(R.id.item_favor_time).text = activity.getString(R.string.today)
        else
            holder.getTextView(R.id.item_favor_time).text = Utils.dateString(time)
        holder.getTextView(R.id.item_favor_title).text = data.title
        // The URL is shown through PattenUtil.getWebCom rather than as stored.
        holder.getTextView(R.id.item_favor_url).text = PattenUtil.getWebCom(data.url)
        // The listeners are rebuilt on each bind so they refer to this item rather than to one
        // from a recycled row.
        holder.getImageView(R.id.item_favor_avatar).setOnClickListener(FavorAvatarClickListener(activity, data))
        holder.getTextView(R.id.item_favor_screen).setOnClickListener(FavorScreenClickListener(activity, data))
    }
}
