package com.vellefen.international.view

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.qihuan.core.EasyButton
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.vellefen.international.action.DirectMsgUploadManage
import com.vellefen.international.model.BaseType
import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.sina.User
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.with
import com.zalsabex.loader.OnSkinDialogShowListener

/**
 * "Send to <someone>": the last step of sharing into a direct message. Shows what is shared (a
 * post, a picture, a profile or a link) and a box for a few words of one's own; "send" sends the
 * shared thing to the user or group (a picture as a picture message, the rest as a link), then the
 * words, and runs onSent.
 */
class ShareDmDialog(private val user: User, private val activity: Activity, private val onSent: () -> Unit) {

    enum class SHARETYPE { STATUS, IMAGE, USER, LINK }

    /** What is shared; travels to the contact pickers as JSON (extra "share"). */
    class ShareData() : BaseType() {
        var type: SHARETYPE = SHARETYPE.LINK
        var status: Status? = null
        var user: User? = null
        /** The picture's path (IMAGE) or the link's text (LINK). */
        var text: String? = null

        constructor(status: Status) : this() {
            type = SHARETYPE.STATUS
            this.status = status
        }

        constructor(user: User) : this() {
            type = SHARETYPE.USER
            this.user = user
        }

        constructor(text: String, type: SHARETYPE) : this() {
            this.type = type
            this.text = text
        }

        /** The message text that stands for what is shared (IMAGE: none, the picture is sent). */
        fun messageText(): String? = when (type) {
            SHARETYPE.STATUS -> status?.let { s ->
                val author = s.user?.screen_name
                (if (author.isNullOrEmpty()) "" else "@$author: ") +
                        Utils.formatTextForDM(s.text) + " https://m.weibo.cn/status/" + s.idstr
            }
            SHARETYPE.USER -> user?.let { u -> "@" + u.screen_name + " https://weibo.com/u/" + u.id }
            SHARETYPE.LINK -> text
            SHARETYPE.IMAGE -> null
        }
    }

    private var shareData: ShareData? = null

    fun shareData(data: ShareData): ShareDmDialog {
        shareData = data
        return this
    }

    fun show(): EasyDialog? {
        val data = shareData ?: return null
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            val pad = Utils.dip2px(16f)
            setPadding(pad, pad / 2, pad, 0)
        }
        if (data.type == SHARETYPE.IMAGE) {
            val image = ImageView(activity)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            content.addView(image, LinearLayout.LayoutParams(Utils.dip2px(120f), Utils.dip2px(120f)))
            activity.with().load(data.text).into(image)
        } else {
            val preview = TextView(activity)
            preview.maxLines = 3
            preview.ellipsize = TextUtils.TruncateAt.END
            preview.text = data.messageText()
            content.addView(preview)
        }
        val words = EditText(activity)
        words.setSingleLine(false)
        words.maxLines = 3
        content.addView(words, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT))
        return EasyDialog.Builder<Any>(activity)
                .title(activity.getString(R.string.send_to_dm) + " · " + (user.name ?: user.screen_name ?: ""))
                .customView(content, false)
                .positiveText(R.string.send)
                .negativeText(R.string.cancel)
                .onPositive(object : EasyDialog.SingleButtonCallback {
                    override fun onClick(dialog: EasyDialog, which: EasyButton.EasyButtonType) {
                        send(data, words.text.toString().trim())
                        onSent()
                    }
                })
                .showListener(OnSkinDialogShowListener())
                .show()
    }

    private fun send(data: ShareData, words: String) {
        if (data.type == SHARETYPE.IMAGE) {
            val path = data.text
            if (!path.isNullOrEmpty()) {
                DirectMsgUploadManage.uploadDmImage(DirectMsgUploadManage.buildSend("", path, user))
            }
        } else {
            val text = data.messageText()
            if (!text.isNullOrEmpty()) {
                DirectMsgUploadManage.uploadDm(DirectMsgUploadManage.buildSend(text, null, user))
            }
        }
        if (words.isNotEmpty()) {
            DirectMsgUploadManage.uploadDm(DirectMsgUploadManage.buildSend(words, null, user))
        }
    }
}
