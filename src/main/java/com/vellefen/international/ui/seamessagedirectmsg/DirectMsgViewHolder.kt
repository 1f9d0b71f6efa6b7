package com.vellefen.international.ui.seamessagedirectmsg

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sina.weibocare.R
import com.weibointl.intlrecyclerview.eRecyclerView.EViewHolder
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.sina.MessageUser
import com.vellefen.international.model.sina.SendingDirectMsg
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.LogUtil
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Transformation
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.utility.with
import com.vellefen.international.view.CustomTextView

/**
 * Binds one conversation row (avatar, name, badges, last message, time and unread indicator) and
 * builds the row's spoken contentDescription.
 */
class DirectMsgViewHolder(val adapter: DirectMsgAdapter, parent: ViewGroup)
    : EViewHolder<MessageUser>(parent, R.layout.item_directmessage) {

    override fun setData(data: MessageUser) {
        val avatar = this.get<ImageView?>(R.id.directmessage_item_avatar)
        val screeName = this.get<TextView?>(R.id.directmessage_item_screen_name)
        val text = this.get<CustomTextView?>(R.id.directmessage_item_text)
        text?.unChageTextSize(14F)
        val time = this.get<TextView?>(R.id.directmessage_time)
        val indicatorNew = this.get<TextView?>(R.id.directmessage_indicatornew)
        val indicatorNewDop = this.get<View?>(R.id.directmessage_indicatornew_dop)
        val imgv = get<ImageView?>(R.id.directmessage_item_v)
        val ivSendState = get<ImageView?>(R.id.directmessage_item_send_state)
        val tvBlock = get<TextView?>(R.id.directmessage_item_block)

        val directMessage = data.direct_message
        val user = data.user
        val content = Html.fromHtml(user.remarkName)
        // Collects the accessibility text in display order: name, sender, message, time, unread
        // count.
        val buffer = StringBuffer(content)

        // Without both a message and a user, no view is updated here; only the description and the
        // click handlers below are set.
        if (directMessage != null && user != null) {
            tvBlock?.visibility = if (user.is_blocked) View.VISIBLE else View.GONE

            if (user.is_top_user()) {
                itemView.setBackgroundDrawable(Res.getDrawable(R.drawable.w_direct_msg_bg))
            } else {
                itemView.setBackgroundDrawable(Res.getDrawable(R.drawable.press_rect_selector))
            }

            imgv?.let {
                if (user.isVerified()) {
                    // Verified types 1 through 7 get the organization badge, and any other
                    // verified type gets the celebrity badge.
                    when (user.verified_type) {
                        in 1..7 ->  it.setImageResource(R.drawable.user_verified_organization)
                        else -> it.setImageResource(R.drawable.user_verified_celebrity)
                    }
                }
                else if (user.verified_type == 220) {
                    it.setImageResource(R.drawable.user_verified_daren)
                } else {
                    // Cleared explicitly because holders are reused, and an earlier row's badge
                    // would otherwise stay.
                    it.setImageDrawable(null)
                }
            }

            screeName?.text = content
            avatar?.run {
                setTag(R.id.tag_common, user)
                setOnClickListener(DirectMsgAvatarClick(user))
            }

            // Reset on every bind; only a failed or still-sending message shows the state icon
            // again.
            ivSendState?.visibility = View.GONE

            when (directMessage) {
                is SendingDirectMsg -> {
                    val content = Utils.formatTextForDM(directMessage.content)
                    text?.text = content
                    time?.text = directMessage.relativeTime

                    // The sender's name is spoken only when the sender differs from the
                    // conversation user.
                    if (directMessage.sender != null && !TextUtils.equals(user.idstr, directMessage.sender.idstr)) {
                        buffer.append("，").append(directMessage.sender.screen_name)
                    } else {
                        buffer.append("：")
                    }
                    buffer.append(content)
                    // 1 = failed, 0 = still sending
                    if (directMessage.sendState == 1) {
                        ivSendState?.run {
                            visibility = View.VISIBLE
                            setImageDrawable(Res.getDrawable(R.drawable.ic_send_failure))
                        }
                    } else if (directMessage.sendState == 0) {
                        ivSendState?.run {
                            visibility = View.VISIBLE
                            setImageDrawable(Res.getDrawable(R.drawable.ic_message_sending))
                        }
                    }
                }
                else -> {
                    // A bulletin replaces the message text in the preview, but the time still
                    // comes from the last message.
                    if (data.hasBulletin) {
                        val content = Utils.formatTextForDM(data.bulletinText.toString())
                        text?.text = content
                        buffer.append("：" + data.bulletinText)
                    } else {
                        val content = Utils.formatTextForDM(directMessage.text)
                        text?.text = content
                        if (directMessage.sender != null && !TextUtils.equals(user.idstr, directMessage.sender.idstr)) {
                            buffer.append("，").append(directMessage.sender.screen_name).append("说：")
                        } else {
                            buffer.append("：")
                        }
                        buffer.append(content)
                    }

                    time?.text = Utils.getRelativeTime(directMessage.created_at)
                }
            }

            buffer.append("，时间：" + Utils.getRelativeTimeForAccessibility(directMessage.created_at))

            // The "0000000001" stranger entry never shows an unread indicator.
            if ("0000000001" == user.idstr) {
                indicatorNewDop?.visibility = View.GONE
                indicatorNew?.visibility = View.GONE
            } else {
                when {
                    // A conversation with the current account never shows an unread indicator.
                    user.id == AccountsStore.getCurUser().id -> {
                        indicatorNew?.visibility = View.GONE
                        indicatorNewDop?.visibility = View.GONE
                    }
                    data.unread_count > 0 -> {
                        // With remindSetting 1, only the indicator without a count is shown, and
                        // the count is not added to the description.
                        if (user.remindSetting != null && user.remindSetting == 1) {
                            indicatorNewDop?.visibility = View.VISIBLE
                            indicatorNew?.visibility = View.GONE
                        } else {
                            indicatorNew?.bringToFront()
                            indicatorNew?.visibility = View.VISIBLE
                            indicatorNewDop?.visibility = View.GONE
                            // A count of 150 shows "99+", while the description still speaks the
                            // full 150.
                            if (data.unread_count > 99) {
                                indicatorNew?.text = "99+"
                            } else {
                                indicatorNew?.text = "${data.unread_count}"
                            }
                            buffer.append("，当前还有${data.unread_count}条未读消息")
                        }
                    }
                    else -> {
                        indicatorNew?.visibility = View.GONE
                        indicatorNewDop?.visibility = View.GONE
                    }
                }
            }

            with(itemView.context)
                    .load(user.avatar)
                    .placeholder(Res.getDrawable(R.drawable.w_avatar_default))
                    .tag(Constant.scrollTag)
                    .apply {
                        // Runs before into(): group avatars replace the avatar click set above,
                        // clear the verification badge and skip the rounded-corner transform.
                        if (user.isGroupUser()) {
                            avatar?.setOnClickListener(DirectMsgGroupAvatarClick(this@DirectMsgViewHolder))
                            imgv?.setImageDrawable(null)
                        } else {
                            transform(Transformation.RounderCorner)
                        }
                    }
                    .into(avatar)
        }

        val des = buffer.toString()
        itemView.contentDescription = des
        LogUtil.d("DirectMsgAdapter: $des")
        // Handlers are set on every bind, even when the message or user is missing.
        itemView.setOnNeedLoginClick(onClick = DirectMsgItemClick(data, adapter, this))
        itemView.setOnLongClickListener(DirectMsgLongClick(data, adapter))
    }
}
