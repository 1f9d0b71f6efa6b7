/*
 * Binds a card that holds one user: avatar, description, follower count and a follow-state icon.
 * bind needs card.user and throws IllegalArgumentException when it is null. The icon's handler
 * only flips user.isFollowing locally and redraws the icon through updateView. A click elsewhere
 * on the card opens the user's profile by id.
 */
package com.vellefen.international.adapter.timeline.cards

import android.content.Context
import android.util.AttributeSet
import com.lib.weico.WIActions
import com.sina.weibocare.R
import com.vellefen.international.flux.model.Cards
import com.vellefen.international.model.sina.User
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.buildAvatar
import com.vellefen.international.utility.setOnNeedLoginClick

class UserCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CardView(context, attrs, defStyleAttr) {
    override val layoutId: Int
        get() = R.layout.item_card_user
    override fun initView() {

    }

    fun bind(card: Cards) {
        val user = card.user ?: throw IllegalArgumentException("用户数据为空")
        buildAvatar(user, viewHolder)
        viewHolder.getTextView(R.id.user_desc).text = user.shownDesc()
        // Utils.showNumber formats the follower count, which is joined to the localized followers
        // label with one space.
        viewHolder.getTextView(R.id.user_desc2).text = Utils.showNumber(user.followers_count.toLong()) + " " + context.resources.getString(R.string.followers)

        updateView(user)
        viewHolder.getImageView(R.id.friends_isfriends).setOnNeedLoginClick(
                true, true, R.string.unlogin_follow_user
        ) {
            // Only the in-memory flag changes here; the icon is redrawn right away from the new
            // value.
            user.isFollowing = !user.isFollowing
            updateView(user)
        }
        this.setOnNeedLoginClick {
            WIActions.openProfile(context, user.id)
        }
    }

    private fun updateView(user: User) {
        // The icon has three states: following each other shows the friend icon, and following
        // alone shows the follow icon. Anything else shows the unfollow icon, including the case
        // where only the user follows back.
        if (user.isFollow_me && user.isFollowing) {
            viewHolder.getImageView(R.id.friends_isfriends).setImageResource(R.drawable.ic_alluser_friend)
        } else if (user.isFollowing) {
            viewHolder.getImageView(R.id.friends_isfriends).setImageResource(R.drawable.ic_alluser_follow)
        } else {
            viewHolder.getImageView(R.id.friends_isfriends).setImageResource(R.drawable.ic_alluser_unfollow)
        }
    }
}
