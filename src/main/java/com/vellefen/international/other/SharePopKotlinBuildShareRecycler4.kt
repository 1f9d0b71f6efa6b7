package com.vellefen.international.other

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import com.lib.weico.UmengAgent
import com.lib.weico.WIActions
import com.sina.weibocare.R
import com.vellefen.international.WApplication
import com.vellefen.international.activity.CreateDmActivity
import com.vellefen.international.activity.compose.SeaComposeActivity
import com.vellefen.international.activity.v4.FileUtil
import com.vellefen.international.adapter.word.viewholder.WordSimpleVH
import com.vellefen.international.api.applyUIAsync
import com.vellefen.international.api.pushVideoToSeeLater
import com.vellefen.international.api.wordAction
import com.vellefen.international.manager.UIManager
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.other.SharePopKotlin.ShareImage
import com.vellefen.international.other.SharePopKotlin.ShareStatus
import com.vellefen.international.other.SharePopKotlin.ShareType
import com.vellefen.international.other.SharePopKotlin.ShareUser
import com.vellefen.international.other.SharePopKotlin.ShareWord
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.LogUtil
import com.vellefen.international.utility.ParamsUtil
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.view.MySimpleRecycleAdapter
import com.vellefen.international.view.RecyclerViewHolder
import com.vellefen.international.view.ShareDmDialog
import com.vellefen.international.wxapi.helper.WeichatHelper
import java.io.File

/**
 * Adapter for the share sheet. Each row shows one ShareItem. A null iconSize keeps the icon size
 * from the layout.
 */
class SharePopKotlinBuildShareRecycler4(private val iconSize: Float?, private val sharePop: SharePopKotlin, private val shareData: SharePopKotlin.IShareData, list: List<SharePopKotlin.ShareItem>) : MySimpleRecycleAdapter<SharePopKotlin.ShareItem>(list, R.layout.bottom_sheet_item) {

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        val item = getItem(position)
        // Both item and drawId must be non-null. The !! throws when either is missing, and the
        // same holds for title below.
        holder.getImageView(R.id.imageView).setImageDrawable(Res.getDrawable(item?.drawId!!))
        if (iconSize != null) {
            // iconSize is in dp. It is converted to px and used for both sides, so the icon is
            // always square.
            holder.getImageView(R.id.imageView).layoutParams.width = Utils.dip2px(iconSize.toFloat())
            holder.getImageView(R.id.imageView).layoutParams.height = Utils.dip2px(iconSize.toFloat())
        }
        holder.getTextView(R.id.textview).setText(item?.title!!)
        holder.getTextView(R.id.textview).setTextColor(Res.getColor(R.color.w_secondary_weibo_text))
        holder.getView(R.id.bs_parent).setOnNeedLoginClick { }
        val onShareClick = object : Function1<View?, Unit> {
            override fun invoke(v: View?) {
                // The sheet closes before the share runs, unless the caller asked for it to stay
                // open.
                if (!sharePop.notDismissOnClick) {
                    sharePop.getBottomDialog()?.dismiss()
                }

                // null 表示中途结束,不做统计
                val s = when (item.type!!) {
                    ShareType.FACEBOOK -> share2FaceBook(item, shareData)
                    ShareType.MESSENGER -> share2Messenger(item, shareData)
                    ShareType.TWITTER -> share2Twitter(item, shareData)
                    ShareType.WHATSAPP -> share2Whatsapp(item, shareData)
                    ShareType.MAIL -> share2Mail(item, shareData)
                    ShareType.MESSAGE -> share2Message(item, shareData)
                    ShareType.COPY_URL -> share2CopyUrl(item, shareData)
                    ShareType.SYS_SHARE -> share2SysShare(item, shareData)
                    ShareType.WEICHAT -> share2Weichat(item, shareData)
                    ShareType.FRIENDLINE -> share2Timeline(item, shareData)
                    ShareType.SINA_MESSAGE -> share2SinaMessage(item, shareData)
                    ShareType.SEND_WEIBO -> send2Weibo(shareData)
                    ShareType.VIDEO_SEE_LATER -> videoSeeLater(shareData)
                    else -> ""
                } ?: return
                // Only a null label skips reporting. An empty label from SEND_WEIBO,
                // VIDEO_SEE_LATER or an unlisted type is still sent. So is a label from a share
                // that failed after starting.
                UmengAgent.onEvent(context, "share_status", s)
                val param = ParamsUtil.getSinaWBAgentParams()
                param.put("s_source", s)
                param.put("uid", AccountsStore.getCurUser().idstr)
                // This runs after reporting, so a word repost is never counted here. send2Weibo
                // returns null for words.
                if (shareData is ShareWord) {
                    wordAction(shareData.getWordEntry().id, "share")
                }
            }

            // The share itself happens in the callback given to getShareUrl. The label is returned
            // and counted regardless of how that callback ends.
            private fun share2FaceBook(item: SharePopKotlin.ShareItem, shareData: SharePopKotlin.IShareData): String {
                shareData.getShareUrl(ShareUrlFacebook(shareData))
                return "Facebook"
            }

            private fun share2Messenger(item: SharePopKotlin.ShareItem, shareData: SharePopKotlin.IShareData): String {
                shareData.getShareUrl(ShareUrlMessenger(shareData))
                return "Messenger"
            }

            private fun share2Twitter(item: SharePopKotlin.ShareItem, shareData: SharePopKotlin.IShareData): String {
                shareData.getShareUrl(ShareUrlTwitter(this@SharePopKotlinBuildShareRecycler4, shareData))
                return "Twitter"
            }

            private fun share2Whatsapp(item: SharePopKotlin.ShareItem, shareData: SharePopKotlin.IShareData): String {
                shareData.getShareUrl(ShareUrlWhatsapp(this@SharePopKotlinBuildShareRecycler4, shareData))
                return "Whatsapp"
            }

            private fun share2Mail(item: SharePopKotlin.ShareItem, shareData: SharePopKotlin.IShareData): String {
                Log.d(sharePop.TAG, "mail分享")
                val mShare = shareData.getMailShare()
                // getMailShare must hold at least two entries: the subject at index 0 and the body
                // at index 1.
                val subject = mShare[0]
                val content = mShare[1]
                val intent = Intent(Intent.ACTION_SEND)// 启动分享发送的属性
                intent.putExtra(Intent.EXTRA_SUBJECT, subject)// 分享的主题
                intent.putExtra(Intent.EXTRA_TEXT, content)// 分享的内容
                // The message/rfc822 type makes the chooser offer email clients.
                intent.setType("message/rfc822")// 分享发送到哪个程序
                context.startActivity(Intent.createChooser(intent, //选择分享的标题
                        context.getString(R.string.send)))
                return context.getString(R.string.Email)
            }

            private fun share2Message(item: SharePopKotlin.ShareItem, shareData: SharePopKotlin.IShareData): String {
                Log.d(sharePop.TAG, "短信分享")
                try {
                    // "smsto:" has no number, so the user picks the recipient. The catch covers
                    // devices where no activity can handle it; the label is still returned.
                    val smsuri = Uri.parse("smsto:")
                    val intent = Intent(Intent.ACTION_SENDTO, smsuri)
                    intent.putExtra("sms_body", shareData.getSMSShare())// 分享的内容
                    context.startActivity(intent)
                } catch (e: Throwable) {
                    UIManager.showToast(context.getString(R.string.Share_fail))
                }
                return context.getString(R.string.SMS)
            }

            private fun share2CopyUrl(item: SharePopKotlin.ShareItem, shareData: SharePopKotlin.IShareData): String {
                Log.d(sharePop.TAG, "拷贝链接")
                shareData.getShareUrl(CopyShareUrl)
                return context.getString(R.string.Copy_link)
            }

            private fun share2SysShare(item: SharePopKotlin.ShareItem, shareData: SharePopKotlin.IShareData): String {
                Log.d(sharePop.TAG, "系统分享")
                if (shareData is ShareImage) {
                    val share_media = Intent(Intent.ACTION_SEND)
                    share_media.type = "image/*"
                    var imgpath = shareData.getImagePath()
                    if (FileUtil.exist(imgpath)) {
                        // The file is copied to a sibling with a standard extension, and the
                        // original is kept. The strip length is the suffix length: "a.weicogif"
                        // (9) becomes "a.gif", and "a.vellefen" (6) becomes "a.jpg". copyTo
                        // overwrites any earlier copy.
                        if (shareData.getImagePath().endsWith(".weicogif")) {
                            val gifFile = File(shareData.getImagePath().substring(0, shareData.getImagePath().length - 9) + ".gif")
                            File(shareData.getImagePath()).copyTo(gifFile, true)
                            imgpath = gifFile.path
                        } else if (shareData.getImagePath().endsWith(".vellefen")) {
                            val img = File(shareData.getImagePath().substring(0, shareData.getImagePath().length - 6) + ".jpg")
                            File(shareData.getImagePath()).copyTo(img, true)
                            imgpath = img.path
                        }
                        val uri = Utils.getUriCompat(File(imgpath))
                        share_media.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share))
                        share_media.putExtra(Intent.EXTRA_STREAM, uri)
                        context.startActivity(Intent.createChooser(share_media, WApplication.cContext!!.getString(R.string.share)))
                    } else {
                        // A missing file shares nothing, but "More" is still returned and counted.
                        LogUtil.e("要分享的文件不存在")
                    }
                } else {
                    shareData.getShareUrl(ShareUrlMore(this@SharePopKotlinBuildShareRecycler4, shareData))
                }
                return context.getString(R.string.More)
            }

            private fun share2Weichat(item: SharePopKotlin.ShareItem, shareData: SharePopKotlin.IShareData): String {
                Log.d(sharePop.TAG, "weichat分享")
                val wxHelper = WeichatHelper.getInstance()
                // The helper is registered the first time it is used, before any content is sent.
                if (!wxHelper.isAppRegistered) {
                    Log.d(sharePop.TAG, "微信尚未授权")
                    wxHelper.register(context)
                }
                shareData.getShareUrl(ShareUrlWeichat(shareData, wxHelper))
                return context.getString(R.string.WeChat)
            }

            private fun share2Timeline(item: SharePopKotlin.ShareItem, shareData: SharePopKotlin.IShareData): String? {
                Log.d(sharePop.TAG, "weichat_timeline 分享")
                val wxHelper = WeichatHelper.getInstance()
                // When the timeline is unsupported, this returns null, so nothing is reported.
                if (!wxHelper.isTimelineSupport) {
                    Log.d(sharePop.TAG, "微信版本不支持朋友圈")
                    UIManager.showSystemToast(context.getString(R.string.not_support_weichat_timeline))
                    return null
                }
                if (!wxHelper.isAppRegistered) {
                    Log.d(sharePop.TAG, "微信尚未授权")
                    wxHelper.register_timeline(context)
                }

                shareData.getShareUrl(ShareUrlTimeline(shareData, wxHelper))
                return context.getString(R.string.WeFriends)
            }

            private fun share2SinaMessage(item: SharePopKotlin.ShareItem, shareData: SharePopKotlin.IShareData): String {
                Log.d(sharePop.TAG, "微博私信")
                // toId and toName are only used by the link fallback below.
                val (toId, toName) = shareData.getDMShare()
                val intent = Intent(context, CreateDmActivity::class.java)

                if (shareData is ShareStatus) {
                    val status = shareData.getCStatus()
                    // The payload always goes under "share" as JSON. Its form depends on the kind
                    // of share data.
                    intent.putExtra("share", ShareDmDialog.ShareData(status)
                            .toJson())

                } else if (shareData is ShareImage) {
                    val path = shareData.getImagePath()
                    intent.putExtra("share", ShareDmDialog.ShareData(path, ShareDmDialog.SHARETYPE.IMAGE)
                            .toJson())

                } else if (shareData is ShareUser) {
                    val user = shareData.getUser()
                    intent.putExtra("share", ShareDmDialog.ShareData(user)
                            .toJson())

                } else {
                    // The link text is the name followed directly by the id, with no separator.
                    intent.putExtra("share", ShareDmDialog.ShareData(toName + toId, ShareDmDialog.SHARETYPE.LINK)
                            .toJson())

                }
                // This puts CreateDmActivity in share mode so it reads the "share" extra.
                intent.putExtra("key_mode", CreateDmActivity.MODE_SHARE)
                WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN)
                return context.getString(R.string.DM)
            }

            private fun send2Weibo(shareData: SharePopKotlin.IShareData): String? {
                // Words are reposted through WordSimpleVH. Returning null skips both the event and
                // wordAction.
                if (shareData is ShareWord) {
                    WordSimpleVH.repostWord(context, shareData.getWordEntry())
                    return null
                }
                val intent = Intent(context, SeaComposeActivity::class.java)
                val p = shareData.getWeiboShare()
                intent.putExtra("draft", p.first)
                intent.putExtra("type", p.second)
                WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP)
                return ""
            }

            private fun videoSeeLater(shareData: SharePopKotlin.IShareData): String {
                // With no see-later id, no request is made, but the empty label is still reported.
                val (status, writeFile) = shareData.getSeeLaterId() ?: return ""
                // The label returns without waiting. VideoSeeLaterObserver handles the result.
                pushVideoToSeeLater(status)
                        .compose(applyUIAsync())
                        .subscribe(VideoSeeLaterObserver(writeFile, this@SharePopKotlinBuildShareRecycler4, status))
                return ""
            }

        }
        holder.getView(R.id.bs_parent).setOnNeedLoginClick { onShareClick(it) }
    }
}
