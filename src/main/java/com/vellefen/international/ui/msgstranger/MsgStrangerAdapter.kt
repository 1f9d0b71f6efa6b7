/*
 * Binds each stranger `MessageContact` to a direct-message row: the avatar, a verification badge,
 * the display name, the latest message text, and a tap that opens the compose screen in stranger
 * mode. Because rows are recycled, every branch sets the badge and both unread indicators
 * explicitly, so nothing from an earlier contact stays visible.
 */
package com.vellefen.international.ui.msgstranger

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.lib.weico.WIActions
import com.sina.weibocare.R
import com.weibointl.intlrecyclerview.eRecyclerView.EAdapter
import com.weibointl.intlrecyclerview.eRecyclerView.EViewHolder
import com.vellefen.international.activity.compose.SeaMsgComposeActivity
import com.vellefen.international.ui.seamessagedirectmsg.MessageContact
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Transformation
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.utility.with
import com.vellefen.international.view.CustomTextView

class MsgStrangerAdapter constructor(context: Context) : EAdapter<MessageContact>(context) {

    override fun eCreateViewHolder(parent: ViewGroup?, viewType: Int): EViewHolder<MessageContact> {
        return object : EViewHolder<MessageContact>(parent, R.layout.item_directmessage) {
            override fun setData(data: MessageContact) {

                val user = data.user

                // Tapping the avatar opens the sender's profile rather than the conversation, and
                // both paths go through the login-gated click.
                val avatar = getImageView(R.id.directmessage_item_avatar)
                avatar?.let {
                    with(context)
                            .load(user.avatarLarge)
                            .placeholder(Res.getDrawable(R.drawable.w_avatar_default))
                            .transform(Transformation.RounderCorner)
                            .into(it)
                    it.setOnNeedLoginClick {
                        WIActions.openProfile(context, user.id)
                    }
                }

                val verImg = getImageView(R.id.directmessage_item_v)
                // A null verified type is treated as 0 so the range checks below work.
                val vType = user.verifiedType ?: 0

                verImg?.let {
                    if (user.verified == true) {
                        // Verified users with type 1 to 7 get the organization badge; every other
                        // verified user gets the celebrity badge, including type 0. An unverified
                        // user of type 220 gets the daren badge.
                        if (vType > 0 && vType <= 7) {
                            it.setImageResource(R.drawable.user_verified_organization)
                        } else {
                            it.setImageResource(R.drawable.user_verified_celebrity)
                        }
                    } else if (vType == 220) {
                        it.setImageResource(R.drawable.user_verified_daren)
                    } else {
                        // Clears any badge left on the recycled view.
                        it.setImageDrawable(null)
                    }
                }

                getTextView(R.id.directmessage_item_screen_name)?.let {
                    // A non-empty remark takes precedence over the user's own name.
                    it.text = if (user.remark.isNullOrEmpty()) user.name else user.remark
                }

                getTextView(R.id.directmessage_item_text)?.let {
                    // The cast requires the layout's text view to be a `CustomTextView`, or
                    // binding throws.
                    it.text = data.message.text
                    (it as CustomTextView).unChageTextSize(14f)
                }

                // Both new-message indicators are always hidden for stranger rows.
                get<View>(R.id.directmessage_indicatornew)?.visibility = View.GONE
                get<View>(R.id.directmessage_indicatornew_dop)?.visibility = View.GONE

                itemView.setOnNeedLoginClick {
                    val intent = Intent()
                    intent.setClass(context, SeaMsgComposeActivity::class.java)
                    // The row's adapter position and the user id travel with the intent so the
                    // compose screen can tell which stranger entry it came from.
                    intent.putExtra("stranger", true)
                    intent.putExtra("strangerPosition", position)
                    intent.putExtra("user_id", user.id)
                    // The cast means this adapter must be created with an Activity context.
                    WIActions.startActivityWithAction(context as Activity, intent, Constant.Transaction.PUSH_IN)
                }
            }
        }
    }


}
