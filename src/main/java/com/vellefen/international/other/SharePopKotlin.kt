package com.vellefen.international.other

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lib.weico.UmengAgent
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.weibo.sdk.android.api.VellefenCallbackString
import com.weibo.sdk.android.api.VellefenRetrofitAPI
import com.vellefen.international.WApplication
import com.vellefen.international.activity.v4.FileUtil
import com.vellefen.international.api.wordAction
import com.vellefen.international.data.WordEntry
import com.vellefen.international.manager.UIManager
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.sina.User
import com.vellefen.international.model.vellefen.draft.Draft
import com.vellefen.international.model.vellefen.draft.DraftRepost
import com.vellefen.international.model.vellefen.draft.DraftWeibo
import com.vellefen.international.utility.LogUtilKT
import com.vellefen.international.utility.Mid2Id
import com.vellefen.international.utility.ParamsUtil
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.StringUtil
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.utility.shownImage
import com.vellefen.international.wxapi.helper.WeichatHelper
import java.io.File
import org.json.JSONException
import org.json.JSONObject

open class SharePopKotlin(private val context: Context, private val shareData: IShareData) {
    var bottomDialog: Dialog? = null
    /**
     * When true, item taps leave the dialog open so the caller controls dismissal.
     */
    var notDismissOnClick = false
    var onDismissListener: DialogInterface.OnDismissListener? = null
    var items: List<ShareItem> = emptyList()

    init {
        // The Chinese-language order puts the two Weichat items first. Both lists hold the same
        // nine types.
        items = if (Utils.isCNLanguage()) {
            listOf(
                ShareItem(R.drawable.ic_share_wechat, context.getString(R.string.wechat_friends), ShareType.WEICHAT),
                ShareItem(R.drawable.ic_share_moment, context.getString(R.string.more_timeline), ShareType.FRIENDLINE),
                ShareItem(R.drawable.ic_share_weibo, context.getString(R.string.send_weibo), ShareType.SEND_WEIBO),
                ShareItem(R.drawable.ic_share_dm, context.getString(R.string.send_to_dm), ShareType.SINA_MESSAGE),
                ShareItem(R.drawable.ic_share_twitter, context.getString(R.string.twitter), ShareType.TWITTER),
                ShareItem(R.drawable.ic_share_whatsapp, context.getString(R.string.whats_app), ShareType.WHATSAPP),
                ShareItem(R.drawable.ic_share_watchlater, context.getString(R.string.see_later), ShareType.VIDEO_SEE_LATER),
                ShareItem(R.drawable.ic_share_link, context.getString(R.string.copy_link), ShareType.COPY_URL),
                ShareItem(R.drawable.ic_share_more, context.getString(R.string.more), ShareType.SYS_SHARE)
            )
        } else {
            listOf(
                ShareItem(R.drawable.ic_share_weibo, context.getString(R.string.send_weibo), ShareType.SEND_WEIBO),
                ShareItem(R.drawable.ic_share_dm, context.getString(R.string.send_to_dm), ShareType.SINA_MESSAGE),
                ShareItem(R.drawable.ic_share_twitter, context.getString(R.string.twitter), ShareType.TWITTER),
                ShareItem(R.drawable.ic_share_whatsapp, context.getString(R.string.whats_app), ShareType.WHATSAPP),
                ShareItem(R.drawable.ic_share_wechat, context.getString(R.string.wechat_friends), ShareType.WEICHAT),
                ShareItem(R.drawable.ic_share_moment, context.getString(R.string.more_timeline), ShareType.FRIENDLINE),
                ShareItem(R.drawable.ic_share_watchlater, context.getString(R.string.see_later), ShareType.VIDEO_SEE_LATER),
                ShareItem(R.drawable.ic_share_link, context.getString(R.string.copy_link), ShareType.COPY_URL),
                ShareItem(R.drawable.ic_share_more, context.getString(R.string.more), ShareType.SYS_SHARE)
            )
        }
    }

    private val TAG = "SharePopKotlin"
    private var showSendWeibo = true

    /**
     * Chainable. It drops only the copy-link item and must run before buildShareRecycler to affect
     * the grid.
     */
    fun enableImageShare(): SharePopKotlin {
        items = items.filter { it.type != ShareType.COPY_URL }
        return this
    }

    /**
     * Any failure while building or showing the dialog is printed and swallowed. bottomDialog is
     * then left as it was, possibly null.
     */
    fun show() {
        try {
            val newShareContentView = getNewShareContentView(shareData)
            val dialog = EasyDialog.Builder(context)
                .customView(newShareContentView, false)
                .cancelListener { }
                .show()
            bottomDialog = dialog
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun getNewShareContentView(shareData: IShareData): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_share_content, null)
        val rootView = view.findViewById<View>(R.id.ll_share_content_root)
        // IMPORTANT_FOR_ACCESSIBILITY_NO applies to the container only, so its children can still
        // be reached by accessibility services.
        rootView?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        // Empty listener so clicks on the content area are consumed
        rootView?.setOnClickListener { }
        view.findViewById<View>(R.id.share_dialog_cancel).setOnClickListener {
            bottomDialog?.dismiss()
        }
        // setOnNeedLoginClick wraps these handlers, so the login requirement is applied there
        // rather than in this class.
        view.findViewById<View>(R.id.ll_share_to_wechat_moments)?.setOnNeedLoginClick {
            if (!notDismissOnClick) {
                bottomDialog?.dismiss()
            }
            // Order matters: an uninstalled app is reported first, then an unsupported timeline
            // version. Registration happens only after both checks pass.
            if (!WeichatHelper.getInstance().isWXAppInstalled()) {
                UIManager.showCustomToast(context.getString(R.string.alert_weixin_not_installed))
                return@setOnNeedLoginClick
            }
            Log.d(TAG, "weichat_timeline 分享")
            val instance = WeichatHelper.getInstance()
            if (!instance.isTimelineSupport()) {
                Log.d(TAG, "微信版本不支持朋友圈")
                UIManager.showSystemToast(context.getString(R.string.not_support_weichat_timeline))
                return@setOnNeedLoginClick
            }
            if (!instance.isAppRegistered()) {
                Log.d(TAG, "微信尚未授权")
                instance.register_timeline(context)
            }
            val data = shareData
            // The share runs inside the URL callback. For ShareStatus that can be after a network
            // round trip, after the dialog is gone, or never.
            data.getShareUrl { shareUrl ->
                val timelineShare = data.getTimelineShare()
                instance.shareToTimeline(timelineShare, shareUrl)
            }
            // The share is recorded as soon as the item is tapped, before the URL callback has
            // fired.
            afterShareClick(shareData, context.getString(R.string.WeFriends))
            bottomDialog?.dismiss()
        }
        view.findViewById<View>(R.id.ll_share_to_wechat_friends)?.setOnNeedLoginClick {
            if (!notDismissOnClick) {
                bottomDialog?.dismiss()
            }
            if (!WeichatHelper.getInstance().isWXAppInstalled()) {
                UIManager.showCustomToast(context.getString(R.string.alert_weixin_not_installed))
                return@setOnNeedLoginClick
            }
            Log.d(TAG, "weichat分享")
            val instance = WeichatHelper.getInstance()
            if (!instance.isAppRegistered()) {
                Log.d(TAG, "微信尚未授权")
                instance.register(context)
            }
            val data = shareData
            data.getShareUrl { shareUrl ->
                val weichatShare = data.getWeichatShare()
                instance.shareToFriend(weichatShare, shareUrl)
            }
            afterShareClick(shareData, context.getString(R.string.WeChat))
        }
        return rootView
    }

    /**
     * Records an analytics event for the platform label. For ShareWord it also reports a "share"
     * action against the word entry id.
     */
    fun afterShareClick(shareData: IShareData, sharePlatform: String) {
        UmengAgent.onEvent(context, "share_status", sharePlatform)
        val sinaWBAgentParams = ParamsUtil.getSinaWBAgentParams()
        sinaWBAgentParams.put("s_source", sharePlatform)
        sinaWBAgentParams.put("uid", AccountsStore.getCurUser().idstr)
        if (shareData is ShareWord) {
            wordAction(shareData.wordEntry.id, "share")
        }
    }

    /**
     * The filters reassign items, so removed entries stay removed for any later call or adapter
     * built from this instance. Each filter is idempotent, so calling this again does no further
     * harm.
     */
    open fun buildShareRecycler(recyclerView: RecyclerView, aShareData: IShareData, iconSize: Float? = null) {
        if (AccountsStore.isUnlogin()) {
            items = items.filter { it.type != ShareType.SINA_MESSAGE }
        }
        if (!showSendWeibo) {
            items = items.filter { it.type != ShareType.SEND_WEIBO }
        }
        if (aShareData.getSeeLaterId() == null) {
            items = items.filter { it.type != ShareType.VIDEO_SEE_LATER }
        }
        // Four columns means the nine default items lay out as rows of 4, 4 and 1.
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        // The adapter captures this snapshot, so later changes to items do not reach an adapter
        // that is already attached.
        val shareItems = items
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val itemView = TextView(parent.context).apply {
                    gravity = Gravity.CENTER
                }
                return object : RecyclerView.ViewHolder(itemView) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val item = shareItems[position]
                val textView = holder.itemView as TextView
                textView.text = item.title
                val icon = ContextCompat.getDrawable(textView.context, item.drawId)
                if (icon != null) {
                    // setCompoundDrawables draws nothing without bounds, hence the explicit
                    // square. iconSize is truncated, so 48.7f gives 48 px. When iconSize is null,
                    // the intrinsic width is used for both sides.
                    val size = iconSize?.toInt() ?: icon.intrinsicWidth
                    icon.setBounds(0, 0, size, size)
                }
                textView.setCompoundDrawables(null, icon, null, null)
                textView.setOnClickListener {
                    if (!notDismissOnClick) {
                        bottomDialog?.dismiss()
                    }
                    // The item title doubles as the platform label in the analytics event. Tapping
                    // an item here only records the share and does no sharing itself.
                    afterShareClick(aShareData, item.title)
                }
            }

            override fun getItemCount(): Int = shareItems.size
        }
    }

    enum class ShareType {
        SINA_MESSAGE,
        WEICHAT,
        FRIENDLINE,
        MAIL,
        MESSAGE,
        COPY_URL,
        SYS_SHARE,
        FACEBOOK,
        MESSENGER,
        TWITTER,
        WHATSAPP,
        SEND_WEIBO,
        VIDEO_SEE_LATER
    }

    class ShareItem(@DrawableRes val drawId: Int, val title: String, val type: ShareType)

    /**
     * The share lists are read by position, so every implementation keeps the same shape.
     * getWeichatShare has four entries with the image at index 2. getTimelineShare has three with
     * the image at index 1. getFacebookShare has three with the image at index 0.
     */
    interface IShareData {
        /**
         * A null result removes the VIDEO_SEE_LATER item in buildShareRecycler, so only types that
         * override this can show it.
         */
        fun getSeeLaterId(): Pair<String, String>? = null
        fun getShareUrl(callback: (String) -> Unit)//媒体分享地址
        fun getDMShare(): List<String>
        fun getSysShare(shareUrl: String?): String
        fun getSMSShare(): String
        fun getMailShare(): List<String>
        fun getWeichatShare(): List<String?>
        fun getTimelineShare(): List<String>
        fun getFacebookShare(): List<String>
        fun getMessengerShare(): List<String>
        fun getTwitterShare(shareUrl: String?): List<String>
        fun getWhatsAppShare(shareUrl: String?): List<String>
        fun getWeiboShare(): Pair<Draft?, String>
    }

    open class ShareWord(val wordEntry: WordEntry) : IShareData {
        /**
         * A null shareLink becomes an empty string, so shareContent, the URL callback and the
         * Weibo draft then carry no link.
         */
        private val url = wordEntry.shareLink ?: ""
        private val title = wordEntry.title
        /**
         * The cut is made at 20 characters, even though the threshold is 40. A 41-character text
         * becomes its first 20 characters plus "...", while a 40-character text is kept whole.
         */
        private val shareText = if (StringUtil.length(wordEntry.text) > 40) wordEntry.text.substring(0, 20) + "..." else wordEntry.text
        private val shareContent = "有梗百科-【$title】$shareText 原文地址:${url}"


        override fun getShareUrl(callback: (String) -> Unit) {
            callback(url)
        }

        override fun getDMShare(): List<String> {
            return listOf(shareContent, "")
        }

        override fun getSysShare(shareUrl: String?): String {
            return shareUrl ?: url
        }

        override fun getSMSShare(): String {
            return shareContent
        }

        override fun getMailShare(): List<String> {
            return listOf(WApplication.cContext.getString(R.string.weibo_share) + title, shareContent)
        }

        override fun getWeichatShare(): List<String?> {
            return listOf(title, shareContent, "https://wx2.sinaimg.cn/large/e85bb61dly1gp9x352xq7j2060060jsh.jpg", "0")
        }

        override fun getTimelineShare(): List<String> {
            return listOf(title, "https://wx2.sinaimg.cn/large/e85bb61dly1gp9x352xq7j2060060jsh.jpg", "0")
        }

        override fun getFacebookShare(): List<String> {
            return listOf("https://wx2.sinaimg.cn/large/e85bb61dly1gp9x352xq7j2060060jsh.jpg", title, "")
        }

        override fun getMessengerShare(): List<String> {
            return getFacebookShare()
        }

        override fun getTwitterShare(shareUrl: String?): List<String> {
            return listOf(shareContent)
        }

        override fun getWhatsAppShare(shareUrl: String?): List<String> {
            return getTwitterShare(shareUrl)
        }


        override fun getWeiboShare(): Pair<Draft?, String> {
            val draft = DraftWeibo().apply {
                text = "转发词条$title $url"
            }
            return draft to "weibo"
        }


    }

    open class ShareApp : IShareData {
        val shareUrl = "https://api.example/daziban/portal.php?ct=util&a=download"
        override fun getShareUrl(callback: (String) -> Unit) {
            callback(shareUrl)
        }

        override fun getDMShare(): List<String> {
            return listOf(WApplication.cContext.getString(R.string.share_app_to_other, shareUrl), "")
        }

        override fun getSysShare(shareUrl: String?): String {
            return WApplication.cContext.getString(R.string.share_app_to_other, shareUrl)
        }

        override fun getSMSShare(): String {
            return WApplication.cContext.getString(R.string.share_app_to_other, shareUrl)
        }

        override fun getMailShare(): List<String> {
            return listOf(WApplication.cContext.getString(R.string.share_app_title), WApplication.cContext.getString(R.string.share_app_content))
        }

        override fun getWeichatShare(): List<String?> {
            return listOf(
                WApplication.cContext.getString(R.string.share_app_title),
                WApplication.cContext.getString(R.string.share_app_content),
                "http://static.example/img/ic_weibo_icon_wechat.jpg",
                "0"
            )
        }

        override fun getTimelineShare(): List<String> {
            return listOf(
                WApplication.cContext.getString(R.string.share_app_content, shareUrl),
                "http://static.example/img/ic_weibo_icon_wechat.jpg",
                "0"
            )
        }

        override fun getFacebookShare(): List<String> {
            return listOf(
                "http://static.example/img/ic_weibo_icon_wechat.jpg",
                "Join me to catch the trendy topics, get closer to your favorite idols！", "I'm on WEIBO now !"
            )
        }

        override fun getMessengerShare(): List<String> {
            return getFacebookShare()
        }

        override fun getTwitterShare(shareUrl: String?): List<String> {
            return listOf("Hi, I'm on WEIBO now ! Join me to catch the trendy topics, get closer to your favorite idols！Go get it $shareUrl")
        }

        override fun getWhatsAppShare(shareUrl: String?): List<String> {
            return getTwitterShare(shareUrl)
        }


        override fun getWeiboShare(): Pair<Draft?, String> {
            val draft = DraftWeibo().apply {
                text = WApplication.cContext.getString(R.string.share_to_weibo, shareUrl)
            }
            return draft to "weibo"
        }


    }

    open class ShareLink(val url: String, val title: String, val user: User) : IShareData {

        override fun getShareUrl(callback: (String) -> Unit) {
            callback(url)
        }

        override fun getDMShare(): List<String> {
            return listOf(Res.getString(R.string.Source) + " " + url, title)
        }

        override fun getSysShare(shareUrl: String?): String {
            return shareUrl ?: url
        }

        override fun getSMSShare(): String {
            return title + WApplication.cContext.getString(R.string.Source) + " " + url
        }

        override fun getMailShare(): List<String> {
            return listOf(
                WApplication.cContext.getString(R.string.weibo_share) + title,
                title + WApplication.cContext.getString(R.string.Source) + " " + url
            )
        }

        override fun getWeichatShare(): List<String?> {
            return listOf(
                title,
                WApplication.cContext.getString(R.string.message_from_app),
                "https://tvax1.sinaimg.cn/crop.0.0.256.256.180/006xNnx4ly8fducla2hz7j30740740st.jpg",
                "0"
            )
        }

        override fun getTimelineShare(): List<String> {
            return listOf(title, "https://tvax1.sinaimg.cn/crop.0.0.256.256.180/006xNnx4ly8fducla2hz7j30740740st.jpg", "0")
        }

        override fun getFacebookShare(): List<String> {
            return listOf(
                "https://tvax1.sinaimg.cn/crop.0.0.256.256.180/006xNnx4ly8fducla2hz7j30740740st.jpg",
                title, ""
            )
        }

        override fun getMessengerShare(): List<String> {
            return getFacebookShare()
        }

        override fun getTwitterShare(shareUrl: String?): List<String> {
            return listOf(title + " " + url)
        }

        override fun getWhatsAppShare(shareUrl: String?): List<String> {
            return getTwitterShare(shareUrl)
        }


        override fun getWeiboShare(): Pair<Draft?, String> {
            val draft = DraftWeibo().apply {
                text = url
            }
            return draft to "weibo"
        }


    }

    open class ShareStatus(val cStatus: Status) : IShareData {

        /**
         * The pair is (status id, video oid). Any viewType other than 7 or 8, a zero id, or a
         * missing oid yields null.
         */
        override fun getSeeLaterId(): Pair<String, String>? {
            val oid = when (cStatus.viewType) {
                7 -> cStatus.let {
                    if (it.id != 0L && null != it.videoInfo?.oid) it.id.toString() to it.videoInfo!!.oid
                    else super.getSeeLaterId()
                }
                8 -> cStatus.let {
                    // For viewType 8 the id comes from the retweeted status, but the oid still
                    // comes from this status's own videoInfo.
                    if ((it.retweeted_status?.id ?: 0L) != 0L && null != it.videoInfo?.oid) it.retweeted_status!!.id.toString() to it.videoInfo!!.oid
                    else super.getSeeLaterId()
                }
                else -> super.getSeeLaterId()
            }
            return oid
        }


        var shareUrl: String? = null
        override fun getShareUrl(callback: (String) -> Unit) {
            if (null == shareUrl){
                val weiboId = cStatus.id
                val params = ParamsUtil.getInternationParams().apply {
                    put("uid", cStatus.user?.id ?: "")
                    put("weibo_id", weiboId)
                }
                // Only the first call goes to the network, and shareUrl caches whatever it
                // produces. A failed request or unparsable JSON caches the fallback
                // "m.weibo.cn/status/<id>", which has no scheme; for example, id 123 gives
                // "m.weibo.cn/status/123". Once a value is cached, later calls reuse it and never
                // ask again.
                VellefenRetrofitAPI.getInternationalDazibanService().getShareLink(params, object : VellefenCallbackString {
                    override fun onSuccess(str: String, bak: Any?) {
                        try {
                            val jresult = JSONObject(str)
                            val code = jresult.optInt("retcode")
                            // A non-zero retcode sets nothing and invokes no callback, so shareUrl
                            // stays null and the next call asks the server again.
                            if (code == 0) {
                                // The fallback applies only when "data" is missing. If "data" is
                                // present but has no "url" key, optString returns an empty string,
                                // and that empty string is what gets cached.
                                shareUrl = jresult.optJSONObject("data")?.optString("url")?:"m.weibo.cn/status/$weiboId"
                                callback(shareUrl!!)
                            }
                        } catch (je: JSONException) {
                            je.printStackTrace()
                            shareUrl = "m.weibo.cn/status/$weiboId"
                            callback(shareUrl!!)
                        }
                    }

                    override fun onFail(exception: Exception, bak: Any?) {
                        shareUrl = "m.weibo.cn/status/$weiboId"
                        callback(shareUrl!!)
                    }
                })
            }else{
                callback(shareUrl!!)
            }

        }

        override fun getDMShare(): List<String> {
            // Falls back to the current user's id when the status has no user. The status id is
            // encoded with Mid2Id for the path.
            return listOf("https://weibo.com/${cStatus.user?.id ?: AccountsStore.getCurUserId()}/${Mid2Id.encodeMid(cStatus.id)}", "")
        }

        /**
         * This strips that exact client-version suffix, replaces it with a space and then appends
         * the share URL. A null text contributes an empty string.
         */
        override fun getSysShare(shareUrl: String?): String {
            return (cStatus.text?.replace("... http://m.weibo.cn/client/version", " ") ?: "") + (shareUrl ?: "")
        }

        override fun getSMSShare(): String {
            return cStatus.text
        }

        override fun getMailShare(): List<String> {
            return listOf(
                WApplication.cContext.getString(R.string.weibo_share) + (cStatus.user?.screen_name ?: ""),
                cStatus.text
            )
        }

        override fun getWeichatShare(): List<String?> {
            return listOf(
                cStatus.text + if (cStatus.text.length < 10) WApplication.cContext.getString(R.string.from_vellefen) else "",
                if (cStatus.user == null) null else WApplication.cContext.getString(R.string.message_from) + cStatus.user?.screen_name,
                shownImage(cStatus, true),
                "0"
            )
        }

        override fun getTimelineShare(): List<String> {
            return listOf(
                cStatus.text + if (cStatus.text.length < 10) WApplication.cContext.getString(R.string.from_vellefen) else "",
                shownImage(cStatus, true),
                "0"
            )
        }

        override fun getFacebookShare(): List<String> {
            return listOf(shownImage(cStatus, true), cStatus.text, "")
        }

        override fun getMessengerShare(): List<String> {
            return getFacebookShare()
        }

        override fun getTwitterShare(shareUrl: String?): List<String> {
            return listOf(cStatus.text + (shareUrl ?: ""))
        }

        override fun getWhatsAppShare(shareUrl: String?): List<String> {
            return getTwitterShare(shareUrl)
        }


        /**
         * Statuses go to the composer as a repost of the status itself, tagged "repost". Every
         * other share type builds a new "weibo" draft.
         */
        override fun getWeiboShare(): Pair<Draft?, String> {
            val draft = DraftRepost().apply {
                status = cStatus
            }
            return draft to "repost"
        }


    }

    open class ShareMusic(val musicLink: String, val title: String, val mInfo: String, val imageLink: String, val mPath: String, val shareType: String) : IShareData {

        override fun getWeiboShare(): Pair<Draft?, String> {
            val draft = DraftWeibo().apply {
                text = musicLink
            }
            return draft to "weibo"
        }

        /**
         * Only "0" and "1" are handled. Any other shareType returns without invoking the callback,
         * so a caller waiting on it gets nothing.
         */
        override fun getShareUrl(callback: (String) -> Unit) {
            when (shareType) {
                "0" -> callback(musicLink)
                "1" -> callback(mPath)
            }
        }

        override fun getDMShare(): List<String> {
            return listOf(musicLink, title)
        }

        override fun getSysShare(shareUrl: String?): String {
            return "给你推荐一首音乐 $title $musicLink"
        }

        override fun getSMSShare(): String {
            return "给你推荐一首音乐 $title $musicLink"
        }

        override fun getMailShare(): List<String> {
            return listOf(title, "给你推荐一首音乐 $musicLink")
        }

        override fun getWeichatShare(): List<String?> {
            // shareType is passed through as the last slot, where the other share types always put
            // "0".
            return listOf(title, mInfo, imageLink, shareType)
        }

        override fun getTimelineShare(): List<String> {
            return listOf(title, imageLink, shareType)
        }

        override fun getFacebookShare(): List<String> {
            return listOf(imageLink, title, "")
        }

        override fun getMessengerShare(): List<String> {
            return getFacebookShare()
        }

        override fun getTwitterShare(shareUrl: String?): List<String> {
            return listOf("分享音乐$title" + (shareUrl ?: ""))
        }

        override fun getWhatsAppShare(shareUrl: String?): List<String> {
            return getTwitterShare(shareUrl)
        }

    }

    open class ShareTopic(val content: String, val url: String, val imageUrl: String) : IShareData {
        /**
         * For example, content "abc" gives "#abc[超话]#".
         */
        val topicContent = "#$content[超话]#"

        override fun getShareUrl(callback: (String) -> Unit) {
            callback(url)
        }

        override fun getDMShare(): List<String> {
            return listOf(topicContent, "")
        }

        override fun getSysShare(shareUrl: String?): String {
            return url
        }

        override fun getSMSShare(): String {
            return url
        }

        override fun getMailShare(): List<String> {
            return listOf(url, "")
        }

        override fun getWeichatShare(): List<String?> {
            return listOf(
                topicContent, url, imageUrl, "0"
            )
        }

        override fun getTimelineShare(): List<String> {
            return listOf(topicContent + url, imageUrl, "0")
        }

        override fun getFacebookShare(): List<String> {
            return listOf(imageUrl, url, topicContent)
        }

        override fun getMessengerShare(): List<String> {
            return getFacebookShare()
        }

        override fun getTwitterShare(shareUrl: String?): List<String> {
            return listOf(topicContent + url)
        }

        override fun getWhatsAppShare(shareUrl: String?): List<String> {
            return getTwitterShare(shareUrl)
        }


        override fun getWeiboShare(): Pair<Draft?, String> {
            val draft = DraftWeibo().apply {
                text = topicContent
            }
            return draft to "weibo"
        }

    }

    open class ShareUser(val user: User) : IShareData {
        val shareUserUrl = "https://weibo.com/u/${user.id}"
        override fun getShareUrl(callback: (String) -> Unit) {
            callback(shareUserUrl)
        }

        override fun getDMShare(): List<String> {
            return listOf("", shareUserUrl)
        }

        override fun getSysShare(shareUrl: String?): String {
            return Res.getString(R.string.share_user) + ":" + shareUserUrl
        }

        override fun getSMSShare(): String {
            return Res.getString(R.string.share_user) + ":" + shareUserUrl
        }

        override fun getMailShare(): List<String> {
            return listOf(Res.getString(R.string.share_user), shareUserUrl)
        }

        override fun getWeichatShare(): List<String?> {
            return listOf(
                Res.getString(R.string.share_user), shareUserUrl, user.avatar_large, "0"
            )
        }

        override fun getTimelineShare(): List<String> {
            return listOf(Res.getString(R.string.share_user) + ":" + shareUserUrl, user.avatar_large, "0")
        }

        override fun getFacebookShare(): List<String> {
            return listOf(user.avatar_large, Res.getString(R.string.share_user) + ":" + shareUserUrl, "")
        }

        override fun getMessengerShare(): List<String> {
            return getFacebookShare()
        }

        override fun getTwitterShare(shareUrl: String?): List<String> {
            return listOf(shareUserUrl)
        }

        override fun getWhatsAppShare(shareUrl: String?): List<String> {
            return getTwitterShare(shareUrl)
        }


        override fun getWeiboShare(): Pair<Draft?, String> {
            val draft = DraftWeibo().apply {
                text = shareUserUrl
            }
            return draft to "weibo"
        }



    }

    open class ShareImage(val imagePath: String) : IShareData {

        override fun getShareUrl(callback: (String) -> Unit) {
            callback(imagePath)
        }

        override fun getDMShare(): List<String> {
            return listOf("", imagePath)
        }

        override fun getSysShare(shareUrl: String?): String {
            return imagePath
        }

        override fun getSMSShare(): String {
            return ""
        }

        override fun getMailShare(): List<String> {
            return listOf("图片分享", imagePath)
        }

        /**
         * Returns a content URI string when the Weichat version supports FileProvider and the
         * image could be copied into the app's "shareData" external files directory. Otherwise it
         * returns imagePath unchanged, including when that directory is unavailable or the copied
         * file does not exist.
         */
        private fun supportFileProvider4Wx(): String {
            var wxPath = imagePath
            if (WeichatHelper.getInstance().checkVersionSupportFileProvider()) {
                // This is a substring test anywhere in the path, so any path containing
                // "shareData" skips the copy and is passed on as a raw path.
                if (!imagePath.contains("shareData")) { //是外部的图片
                    val externalFilesDir = WApplication.cContext.getExternalFilesDir("shareData")
                    if (externalFilesDir != null) {
                        val imageFile = File(imagePath)
                        FileUtil.copyFileToDir(imageFile, externalFilesDir)
                        val file = File(externalFilesDir, imageFile.name)
                        if (file.exists()) {
                            // The authority must match the FileProvider declared for the app, or
                            // getUriForFile throws. The read grant lets the named package open the
                            // URI without holding storage permission.
                            val uriForFile = FileProvider.getUriForFile(WApplication.cContext, "com.sina.weibocare" + ".fileprovider", file)
                            WApplication.cContext.grantUriPermission("com.tencent.mm", uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            wxPath = uriForFile.toString()
                        }
                    }
                }
            }
            LogUtilKT.e("wxPath", wxPath)
            return wxPath
        }

        /**
         * getWeichatShare and getTimelineShare each call supportFileProvider4Wx, so every call
         * repeats the copy and the permission grant.
         */
        override fun getWeichatShare(): List<String?> {
            return listOf("", "", supportFileProvider4Wx(), "0")
        }

        override fun getTimelineShare(): List<String> {
            return listOf("", supportFileProvider4Wx(), "0")
        }

        override fun getFacebookShare(): List<String> {
            return listOf(imagePath, "", "")
        }

        override fun getMessengerShare(): List<String> {
            return getFacebookShare()
        }

        override fun getTwitterShare(shareUrl: String?): List<String> {
            return listOf(imagePath)
        }

        override fun getWhatsAppShare(shareUrl: String?): List<String> {
            return getTwitterShare(shareUrl)
        }


        override fun getWeiboShare(): Pair<Draft?, String> {
            val draft = DraftWeibo().apply {
                // The draft carries the image and no text.
                addDraftBitmap(imagePath)
            }
            return draft to "weibo"
        }

    }
}
