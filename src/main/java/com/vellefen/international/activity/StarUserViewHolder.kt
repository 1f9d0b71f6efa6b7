/*
 * Binds one User to an item_star_user row: name, avatar, description, follower count, verification
 * badge and follow button. With enable true, it reads StarActivity.searchKey and colours the first
 * case-insensitive match in the name. The follow button calls the activity's StarAction: follow
 * runs at once, while unfollow waits for a confirmation dialog. The activity reference is kept to
 * reach both searchKey and cAction.
 */
package com.vellefen.international.activity

import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.lib.weico.UmengAgent
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.zalsabex.loader.OnSkinDialogShowListener
import com.zalsabex.loader.SkinManager
import com.vellefen.international.WApplication
import com.vellefen.international.model.sina.User
import com.vellefen.international.utility.StringUtil
import com.vellefen.international.utility.Transformation
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.font.FontOverride
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.utility.with

import java.util.Locale

class StarUserViewHolder(private val enable: Boolean, private val activity: StarActivity, parent: ViewGroup) : BaseViewHolder<User>(parent, R.layout.item_star_user) {


    override fun setData(user: User?, position: Int) {
        super.setData(user, position)
        val sp = get<View>(R.id.item_star_user_sp)
        val name = get<TextView>(R.id.item_star_user_name)
        val avatar = get<ImageView>(R.id.item_star_user_avatar)
        val follow = get<ImageView>(R.id.item_star_user_follow)
        val verify = get<ImageView>(R.id.item_star_user_verified)
        val fans = get<TextView>(R.id.item_star_user_fans)
        val desc = get<TextView>(R.id.item_star_user_desc)

        // The separator shows on the first row only.
        sp.visibility = if (position == 0) View.VISIBLE else View.GONE

        val username = user?.name?: ""
        var nameText: CharSequence = username
        run {
            // Highlight the part of the name that matches the search key
            if (enable) {
                val searchKey = activity.searchKey
                // Matching uses default-locale lowercase copies. For example, name "JayChou" and
                // key "chou" give index 3: "Jay" stays plain and "Chou" is coloured, using the
                // name's own casing. An empty key gives index 0, so the isEmpty check is what
                // stops highlighting.
                val index = username.lowercase(Locale.getDefault()).indexOf(searchKey.lowercase(Locale.getDefault()))
                if (!StringUtil.isEmpty(searchKey) && -1 != index) {
                    val sb = StringBuilder()
                    nameText = Html.fromHtml(sb.append(username.substring(0, index)).append("<font color='").append(SkinManager.getColorStr(R.color.brand_yellow1)).append("'>").append(username.substring(index, index + searchKey.length)).append("</font>").append(username.substring(index + searchKey.length, username.length)).toString())
                }
            }
        }
        name.text = nameText
        Utils.setTextSize(name, 16f)

        with(context)
                .load(user?.avatar_large)
                .transform(Transformation.RounderCorner)
                .placeholderRes(R.drawable.w_avatar_default)
                .into(avatar)


        desc.text = user?.shownDesc()
        Utils.setTextSize(desc, 14f)

        // A null user or count shows 0.
        fans.text = activity.getString(R.string.followers) + " " + Utils.showNumber((user?.followers_count ?: 0).toLong())
        Utils.setTextSize(fans, 12f)

        // Verified users with verified_type 1 to 7 (for example 3) get the organization badge, and
        // other verified users get the celebrity badge. Unverified users with type 220 get the
        // daren badge.
        if (user != null && user.isVerified) {

            if (user.verified_type >= 1 && user.verified_type <= 7) {
                verify.setImageResource(R.drawable.user_verified_organization)
            } else {
                verify.setImageResource(R.drawable.user_verified_celebrity)
            }
        } else if (user != null && user.verified_type == 220) {
            verify.setImageResource(R.drawable.user_verified_daren)
        } else {
            // Clearing the badge stops a recycled row from showing the previous user's badge.
            verify.setImageDrawable(null)
        }

        // Comparing with true also covers a null user, which shows the unfollow icon.
        if (user?.isFollowing == true) {
            follow.setImageResource(R.drawable.ic_alluser_follow)
        } else {
            follow.setImageResource(R.drawable.ic_alluser_unfollow)
        }

        follow.setOnNeedLoginClick(true, true, R.string.unlogin_follow_user) {
            if (user != null) {
                // The click never changes the icon itself; it changes only when isFollowing is
                // updated and the row is bound again.
                if (user.isFollowing) {
                    // The prompt puts the user's remarkName in bold inside no_pay_attention and
                    // draws it in the secondary text colour. unFollow runs only on the positive
                    // button.
                    EasyDialog.Builder(context)
                            .content(Html.fromHtml(String.format("<font color='%s'>%s</font>", *arrayOf(SkinManager.getColorStr(R.color.w_secondary_weibo_text), String.format(WApplication.cContext.getString(R.string.no_pay_attention), "<b>" + user.remarkName + "</b>")))))
                            .negativeText(WApplication.cContext.getString(R.string.alert_dialog_cancel))
                            .positiveText(WApplication.cContext.getString(R.string.dialog_unfollower))
                            .onPositive { _, _ -> activity.cAction.unFollow(user) }
                            .typeface(FontOverride.fontToSet)
                            .dialogWidth(Utils.dip2px(240f))
                            .showListener(OnSkinDialogShowListener())
                            .show()
                } else {
                    activity.cAction.follow(user)
                    UmengAgent.onEvent(context, "follow_user", "明星")
                }
            }
        }
    }
}
