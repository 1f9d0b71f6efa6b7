/*
 * Builds a share sheet for one piece of content and carries out the share target the user picks.
 * SharePopKotlin holds the ordered list of targets, shows a bottom dialog, and fills a four-column
 * grid through buildShareRecycler. Each IShareData implementation supplies the strings, lists and
 * drafts a target needs for one kind of content. A tap in ShareItemAdapter closes the dialog
 * unless notDismissOnClick is set, then dispatches on the item's ShareType. Most targets ask the
 * data for its link through getShareUrl and pass one of the Function1 callbacks at the end of the
 * file, which builds and starts the intent once the link is known. After a target starts, its
 * label is logged as a usage event, and word entries also report a share action.
 */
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
import android.net.Uri
import com.lib.weico.WIActions
import com.vellefen.international.activity.CreateDmActivity
import com.vellefen.international.activity.compose.SeaComposeActivity
import com.vellefen.international.adapter.word.viewholder.WordSimpleVH
import com.vellefen.international.api.applyUIAsync
import com.vellefen.international.api.pushVideoToSeeLater
import com.vellefen.international.utility.ActivityUtils
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.LogUtil
import com.vellefen.international.view.MySimpleRecycleAdapter
import com.vellefen.international.view.RecyclerViewHolder
import com.vellefen.international.view.ShareDmDialog
import com.vellefen.international.other.SharePopKotlin.ShareImage
import com.vellefen.international.other.SharePopKotlin.ShareStatus
import com.vellefen.international.other.SharePopKotlin.ShareType
import com.vellefen.international.other.SharePopKotlin.ShareUser
import com.vellefen.international.other.SharePopKotlin.ShareWord

/**
 * Holds state that the adapter reads at tap time: context, bottomDialog and notDismissOnClick. The
 * dialog must come from show() for a tap in the grid to close it.
 */
open class SharePopKotlin(internal val context: Context, private val shareData: IShareData) {
    /**
     * Set only by show(). It stays null if show() was never called or threw, and then every
     * dismiss call here and in the adapter does nothing.
     */
    var bottomDialog: Dialog? = null
    /**
     * When true, taps on targets leave the dialog open.
     */
    var notDismissOnClick = false
    var onDismissListener: DialogInterface.OnDismissListener? = null
    /**
     * The targets in display order. enableImageShare and buildShareRecycler replace it with
     * filtered copies, so a removed target stays removed for the life of this instance.
     */
    var items: List<ShareItem> = emptyList()

    init {
        // Both branches list the same nine targets, and only the order differs. With a Chinese
        // language setting the two WeChat targets come first; otherwise Weibo, DM, Twitter and
        // WhatsApp lead.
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

    /**
     * Declared after init, which does not read it, so the declaration order is harmless here.
     */
    internal val TAG = "SharePopKotlin"
    private var showSendWeibo = true

    /**
     * Drops the copy-link target and returns this for chaining. It must run before
     * buildShareRecycler, because the adapter receives the list as it is at that moment.
     */
    fun enableImageShare(): SharePopKotlin {
        items = items.filter { it.type != ShareType.COPY_URL }
        return this
    }

    /**
     * Any failure while inflating or showing is printed and swallowed, and bottomDialog keeps its
     * old value, so a caller gets no sign that nothing appeared.
     */
    fun show() {
        try {
            val newShareContentView = getNewShareContentView(shareData)
            val dialog = EasyDialog.Builder(context)
                .customView(newShareContentView, false)
                .cancelListener { it.dismiss() }
                .show()
            // Stored so that the cancel button, the WeChat buttons and the grid's taps can close
            // this dialog.
            bottomDialog = dialog
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Wires the buttons found in the inflated layout: cancel, WeChat Moments and WeChat friends.
     * Each lookup is null-safe, so a layout without one of them skips it. It returns the found
     * root rather than the inflated view, so the result is null when the layout has no
     * ll_share_content_root.
     */
    private fun getNewShareContentView(shareData: IShareData): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_share_content, null)
        val rootView = view.findViewById<View>(R.id.ll_share_content_root)
        rootView?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        // Empty listener so clicks on the content area are consumed
        rootView?.setOnClickListener { }
        view.findViewById<View>(R.id.share_dialog_cancel)?.setOnClickListener {
            bottomDialog?.dismiss()
        }
        // The Moments path checks three things in order: the app is installed, Moments is
        // supported, and the helper is registered (it registers if not). If either of the first
        // two checks fails, the handler shows a toast and ends without sharing or logging.
        view.findViewById<View>(R.id.ll_share_to_wechat_moments)?.setOnNeedLoginClick {
            if (!notDismissOnClick) {
                bottomDialog?.dismiss()
            }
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
            // getShareUrl may answer at once or after a network reply (ShareStatus). In the second
            // case the WeChat call inside ShareUrlTimeline runs after this handler has already
            // returned and logged the share.
            data.getShareUrl(ShareUrlTimeline(data, instance))
            afterShareClick(shareData, context.getString(R.string.WeFriends))
            if (!notDismissOnClick) bottomDialog?.dismiss()
        }
        // Follows the same steps as the Moments button, without the Moments support check, and
        // registers through register instead of register_timeline.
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
            data.getShareUrl(ShareUrlWeichat(data, instance))
            afterShareClick(shareData, context.getString(R.string.WeChat))
        }
        return rootView
    }

    /**
     * Records a share under the platform label for the two WeChat buttons of the sheet layout; the
     * grid's own taps do the same inside ShareItemAdapter. A ShareWord also reports a "share"
     * action for its word entry id.
     */
    fun afterShareClick(shareData: IShareData, sharePlatform: String) {
        UmengAgent.onEvent(context, "share_status", sharePlatform)
        val sinaWBAgentParams = ParamsUtil.getSinaWBAgentParams()
        sinaWBAgentParams.put("s_source", sharePlatform)
        // AccountsStore.getCurUser() is dereferenced directly, so this call needs a current user.
        sinaWBAgentParams.put("uid", AccountsStore.getCurUser().idstr)
        if (shareData is ShareWord) {
            wordAction(shareData.wordEntry.id, "share")
        }
    }

    /**
     * Filters the target list for the current state before binding: no DM when logged out, no
     * Weibo compose when showSendWeibo is false, and no watch-later unless the data yields a
     * see-later id. iconSize is in dp; null keeps the layout's icon size.
     */
    open fun buildShareRecycler(recyclerView: RecyclerView, aShareData: IShareData, iconSize: Float? = null) {
        if (AccountsStore.isUnlogin()) {
            items = items.filter { it.type != ShareType.SINA_MESSAGE }
        }
        if (!showSendWeibo) {
            items = items.filter { it.type != ShareType.SEND_WEIBO }
        }
        // In this file only ShareStatus overrides getSeeLaterId. Every other data type gets the
        // interface default of null, so the watch-later target is removed for them.
        if (aShareData.getSeeLaterId() == null) {
            items = items.filter { it.type != ShareType.VIDEO_SEE_LATER }
        }
        // The full list of nine fills rows of 4, 4 and 1. With DM and watch-later removed, seven
        // items fill rows of 4 and 3.
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        val shareItems = items
        recyclerView.adapter = ShareItemAdapter(iconSize, this, aShareData, shareItems)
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

    /**
     * One grid cell: an icon resource, a label that is already resolved text, and the target it
     * triggers.
     */
    class ShareItem(@DrawableRes val drawId: Int, val title: String, val type: ShareType)

    /**
     * Supplies the content of one shared object for each target. The list-returning methods are
     * positional, and callers destructure them. getDMShare and getMailShare need at least two
     * elements, getTimelineShare needs three ([text, image, flag]), and getWeichatShare needs four
     * ([title, description, image, flag]). getFacebookShare and getMessengerShare are read at
     * index 1 for the text. A flag of "0" or "1" lets the WeChat callbacks share, and any other
     * value makes them do nothing.
     */
    interface IShareData {
        /**
         * Returns (post id, video oid) when the content can go to the watch-later list. Null hides
         * that target.
         */
        fun getSeeLaterId(): Pair<String, String>? = null
        /**
         * Hands the link to callback, either at once or later. An implementation that never calls
         * it leaves the chosen target without effect.
         */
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
        /**
         * Returns a compose draft plus the type extra for the compose screen: "weibo" for a new
         * post, or "repost" for a repost.
         */
        fun getWeiboShare(): Pair<Draft?, String>
    }

    /**
     * Content for a word entry. A missing shareLink becomes an empty link.
     */
    open class ShareWord(val wordEntry: WordEntry) : IShareData {
        private val url = wordEntry.shareLink ?: ""
        private val title = wordEntry.title
        /**
         * Text longer than 40, as StringUtil.length counts it, is cut to its first 20 characters
         * plus "...". A 50-character text shares 23 characters, and a 30-character one is kept
         * whole.
         */
        private val shareText = if (StringUtil.length(wordEntry.text) > 40) wordEntry.text.substring(0, 20) + "..." else wordEntry.text
        /**
         * The single message reused by DM, SMS, Twitter and WhatsApp; it ends with the link.
         */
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
            // The same fixed image link serves as the picture for WeChat, Moments and Facebook.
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


        /**
         * The grid's Weibo target does not call this for a ShareWord; it hands the word to
         * WordSimpleVH.repostWord instead.
         */
        override fun getWeiboShare(): Pair<Draft?, String> {
            val draft = DraftWeibo().apply {
                text = "转发词条$title $url"
            }
            return draft to "weibo"
        }


    }

    /**
     * Content inviting others to download the app, built from string resources and one fixed link.
     */
    open class ShareApp : IShareData {
        /**
         * The same link that getShareUrl returns and that getDMShare and getSMSShare format in.
         */
        val shareUrl = "https://api.example/daziban/portal.php?ct=util&a=download"
        override fun getShareUrl(callback: (String) -> Unit) {
            callback(shareUrl)
        }

        override fun getDMShare(): List<String> {
            return listOf(WApplication.cContext.getString(R.string.share_app_to_other, shareUrl), "")
        }

        /**
         * The parameter shadows the property, so the text is formatted with the link the caller
         * passes; the same holds in getTwitterShare.
         */
        override fun getSysShare(shareUrl: String?): String {
            return WApplication.cContext.getString(R.string.share_app_to_other, shareUrl)
        }

        /**
         * No parameter shadows the property here, so the fixed link is used.
         */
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

    /**
     * Content for a web link with its title.
     */
    open class ShareLink(val url: String, val title: String, val user: User) : IShareData {

        override fun getShareUrl(callback: (String) -> Unit) {
            callback(url)
        }

        override fun getDMShare(): List<String> {
            // The first element is the source label and link, and the second is the title. The DM
            // fallback joins them second-first, so the title comes directly before the label and
            // link.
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

    /**
     * Content for one post. It is the only data type here with a watch-later id and a link
     * resolved by the server.
     */
    open class ShareStatus(val cStatus: Status) : IShareData {

        override fun getSeeLaterId(): Pair<String, String>? {
            // viewType 7 uses the post's own id, and 8 uses its retweeted post's id. Both take the
            // oid from this post's videoInfo. Any other viewType, a zero id or a missing oid gives
            // null. For example, viewType 7 with id 42 and oid "x" gives ("42", "x").
            val oid = when (cStatus.viewType) {
                7 -> cStatus.let {
                    if (it.id != 0L && null != it.videoInfo?.oid) it.id.toString() to it.videoInfo!!.oid!!
                    else super.getSeeLaterId()
                }
                8 -> cStatus.let {
                    if ((it.retweeted_status?.id ?: 0L) != 0L && null != it.videoInfo?.oid) it.retweeted_status!!.id.toString() to it.videoInfo!!.oid!!
                    else super.getSeeLaterId()
                }
                else -> super.getSeeLaterId()
            }
            return oid
        }


        /**
         * Caches the link. Once it is set, getShareUrl calls back synchronously without a request.
         */
        var shareUrl: String? = null
        override fun getShareUrl(callback: (String) -> Unit) {
            if (null == shareUrl){
                val weiboId = cStatus.id
                // The uid is an empty string when the post has no user.
                val params = ParamsUtil.getInternationParams().apply {
                    put("uid", cStatus.user?.id ?: "")
                    put("weibo_id", weiboId)
                }
                VellefenRetrofitAPI.getInternationalDazibanService().getShareLink(params, object : VellefenCallbackString() {
                    override fun onSuccess(str: String, bak: Any?) {
                        try {
                            val jresult = JSONObject(str)
                            val code = jresult.optInt("retcode")
                            // A non-zero retcode caches nothing and passes the fallback to the
                            // callback, so shareUrl stays null and the next call asks the server again.
                            if (code == 0) {
                                // The fallback applies when "data" is missing or its "url" is
                                // absent or empty.
                                shareUrl = jresult.optJSONObject("data")?.optString("url")?.takeIf { it.isNotEmpty() }?:"m.weibo.cn/status/$weiboId"
                                callback(shareUrl!!)
                            } else {
                                callback("m.weibo.cn/status/$weiboId")
                            }
                        } catch (je: JSONException) {
                            je.printStackTrace()
                            // A malformed body caches the fallback link, so later calls skip the
                            // request.
                            shareUrl = "m.weibo.cn/status/$weiboId"
                            callback(shareUrl!!)
                        }
                    }

                    override fun onFail(exception: Exception, bak: Any?) {
                        // A failed request also caches the fallback, so the server is not asked
                        // again for this object.
                        shareUrl = "m.weibo.cn/status/$weiboId"
                        callback(shareUrl!!)
                    }
                })
            }else{
                callback(shareUrl!!)
            }

        }

        override fun getDMShare(): List<String> {
            // The link is built from the author's id (or the current user's id when the post has
            // no user) and the post id passed through Mid2Id.encodeMid.
            return listOf("https://weibo.com/${cStatus.user?.id ?: AccountsStore.getCurUserId()}/${Mid2Id.encodeMid(cStatus.id)}", "")
        }

        override fun getSysShare(shareUrl: String?): String {
            // Each occurrence of that literal in the text becomes a single space, and then the
            // link is appended. A null text or a null link contributes nothing.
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
            // shownImage(cStatus, true) supplies the picture for the WeChat, Moments and Facebook
            // lists alike.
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


        override fun getWeiboShare(): Pair<Draft?, String> {
            // A repost draft carrying the whole post; the compose screen opens it with the type
            // "repost".
            val draft = DraftRepost().apply {
                status = cStatus
            }
            return draft to "repost"
        }


    }

    /**
     * shareType chooses which link getShareUrl returns, and it is also passed as the WeChat flag.
     */
    open class ShareMusic(val musicLink: String, val title: String, val mInfo: String, val imageLink: String, val mPath: String, val shareType: String) : IShareData {

        override fun getWeiboShare(): Pair<Draft?, String> {
            val draft = DraftWeibo().apply {
                text = musicLink
            }
            return draft to "weibo"
        }

        override fun getShareUrl(callback: (String) -> Unit) {
            // "0" gives musicLink and "1" gives mPath. Any other shareType never calls back, so
            // every target that waits for the link does nothing.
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
            // The flag is shareType itself, so the WeChat callback shares only when it is "0" or
            // "1".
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

    /**
     * Content for a topic page.
     */
    open class ShareTopic(val content: String, val url: String, val imageUrl: String) : IShareData {
        /**
         * Wraps the name in hash marks with the literal [超话] suffix: content "abc" gives
         * "#abc[超话]#". The template ends at the name because a bracket is not part of a simple
         * $name reference.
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
            // The topic text and the url are joined with no separator.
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
            // The first element is empty and the link is second, so the DM fallback text would be
            // the link alone. The grid's DM target sends a ShareUser as a user card instead.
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

    /**
     * Content for a local image file. getShareUrl hands over the file path itself, so targets that
     * wait for a link receive the path.
     */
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
         * Returns what WeChat receives. When the helper reports FileProvider support and the path
         * does not contain "shareData", the file is copied into the app's external "shareData"
         * directory. A content URI for the copy is then returned after read access is granted to
         * the package named there. Otherwise, including when the directory is missing or the copy
         * leaves no file, the plain path is returned. It runs on every getWeichatShare and
         * getTimelineShare call and copies again each time.
         */
        private fun supportFileProvider4Wx(): String {
            var wxPath = imagePath
            if (WeichatHelper.getInstance().checkVersionSupportFileProvider()) {
                if (!imagePath.contains("shareData")) { //是外部的图片
                    val externalFilesDir = WApplication.cContext.getExternalFilesDir("shareData")
                    if (externalFilesDir != null) {
                        val imageFile = File(imagePath)
                        FileUtil.copyFileToDir(imageFile, externalFilesDir)
                        val file = File(externalFilesDir, imageFile.name)
                        if (file.exists()) {
                            // The authority has to match a FileProvider declared for the app, or
                            // getUriForFile throws.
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

        override fun getWeichatShare(): List<String?> {
            // The title and description are empty, so only the picture is shared.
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
                // The draft carries the image itself instead of text.
                addDraftBitmap(imagePath)
            }
            return draft to "weibo"
        }

    }
}

/**
 * Binds one grid cell per ShareItem and turns a tap into the matching share action. It reads the
 * dialog and the dismiss setting from sharePop at tap time, not at bind time.
 */
internal class ShareItemAdapter(private val iconSize: Float?, private val sharePop: SharePopKotlin, private val shareData: SharePopKotlin.IShareData, list: List<SharePopKotlin.ShareItem>) : MySimpleRecycleAdapter<SharePopKotlin.ShareItem>(list, R.layout.bottom_sheet_item) {
    // The sheet's rows act in the share sheet's context.
    internal val context: Context = sharePop.context

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        val item = getItem(position)
        // getItem must return an item for every bound position; a null item throws here.
        holder.getImageView(R.id.imageView).setImageDrawable(Res.getDrawable(item?.drawId!!))
        if (iconSize != null) {
            // The same dp size sets both width and height, so the icon stays square.
            holder.getImageView(R.id.imageView).layoutParams.width = Utils.dip2px(iconSize.toFloat())
            holder.getImageView(R.id.imageView).layoutParams.height = Utils.dip2px(iconSize.toFloat())
        }
        holder.getTextView(R.id.textview).setText(item?.title!!)
        holder.getTextView(R.id.textview).setTextColor(Res.getColor(R.color.w_secondary_weibo_text))
        holder.getView(R.id.bs_parent).setOnNeedLoginClick { }
        // The handler is built on each bind and closes over this position's item. The dismiss
        // comes first, so the dialog is closed before any activity or chooser starts.
        val onShareClick = object : Function1<View?, Unit> {
            override fun invoke(v: View?) {
                if (!sharePop.notDismissOnClick) {
                    sharePop.bottomDialog?.dismiss()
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
                // Logs the label as a usage event, and words also report a "share" action, as
                // afterShareClick does.
                UmengAgent.onEvent(context, "share_status", s)
                val param = ParamsUtil.getSinaWBAgentParams()
                param.put("s_source", s)
                param.put("uid", AccountsStore.getCurUser().idstr)
                if (shareData is ShareWord) {
                    wordAction(shareData.wordEntry.id, "share")
                }
            }

            // Facebook, Messenger, Twitter and WhatsApp return their label at once. The share
            // itself runs in the callback once the link is known, so the event is counted even if
            // the share never starts.
            private fun share2FaceBook(item: SharePopKotlin.ShareItem, shareData: SharePopKotlin.IShareData): String {
                shareData.getShareUrl(ShareUrlFacebook(shareData))
                return "Facebook"
            }

            private fun share2Messenger(item: SharePopKotlin.ShareItem, shareData: SharePopKotlin.IShareData): String {
                shareData.getShareUrl(ShareUrlMessenger(shareData))
                return "Messenger"
            }

            private fun share2Twitter(item: SharePopKotlin.ShareItem, shareData: SharePopKotlin.IShareData): String {
                shareData.getShareUrl(ShareUrlTwitter(this@ShareItemAdapter, shareData))
                return "Twitter"
            }

            private fun share2Whatsapp(item: SharePopKotlin.ShareItem, shareData: SharePopKotlin.IShareData): String {
                shareData.getShareUrl(ShareUrlWhatsapp(this@ShareItemAdapter, shareData))
                return "Whatsapp"
            }

            private fun share2Mail(item: SharePopKotlin.ShareItem, shareData: SharePopKotlin.IShareData): String {
                Log.d(sharePop.TAG, "mail分享")
                val mShare = shareData.getMailShare()
                // Every getMailShare in this file returns exactly two elements; fewer would throw
                // here.
                val subject = mShare[0]
                val content = mShare[1]
                val intent = Intent(Intent.ACTION_SEND)// 启动分享发送的属性
                intent.putExtra(Intent.EXTRA_SUBJECT, subject)// 分享的主题
                intent.putExtra(Intent.EXTRA_TEXT, content)// 分享的内容
                // The rfc822 type narrows the chooser to mail apps.
                intent.setType("message/rfc822")// 分享发送到哪个程序
                context.startActivity(Intent.createChooser(intent, //选择分享的标题
                        context.getString(R.string.send)))
                return context.getString(R.string.Email)
            }

            private fun share2Message(item: SharePopKotlin.ShareItem, shareData: SharePopKotlin.IShareData): String {
                Log.d(sharePop.TAG, "短信分享")
                try {
                    // An empty smsto: address leaves the recipient to the user. If no app can take
                    // it, startActivity throws and a failure toast shows, but the label is still
                    // returned and logged.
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
                // An image goes out as a file stream. Any other data sends text through
                // ShareUrlMore once its link is known.
                if (shareData is ShareImage) {
                    val share_media = Intent(Intent.ACTION_SEND)
                    share_media.type = "image/*"
                    var imgpath = shareData.imagePath
                    // If the file is missing, only an error is logged, and the label is still
                    // returned and counted.
                    if (FileUtil.exist(imgpath)) {
                        // The file is copied to a sibling with a standard extension, and the
                        // original is kept. The strip length is the suffix length: "a.weicogif"
                        // (9) becomes "a.gif", and "a.vellefen" (6) becomes "a.jpg". copyTo
                        // overwrites any earlier copy.
                        if (shareData.imagePath.endsWith(".weicogif")) {
                            val gifFile = File(shareData.imagePath.substring(0, shareData.imagePath.length - 9) + ".gif")
                            File(shareData.imagePath).copyTo(gifFile, true)
                            imgpath = gifFile.path
                        } else if (shareData.imagePath.endsWith(".vellefen")) {
                            val img = File(shareData.imagePath.substring(0, shareData.imagePath.length - 6) + ".jpg")
                            File(shareData.imagePath).copyTo(img, true)
                            imgpath = img.path
                        }
                        // The Uri from Utils.getUriCompat goes in EXTRA_STREAM, and the receiving
                        // app reads the file through it.
                        val uri = Utils.getUriCompat(File(imgpath))
                        share_media.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share))
                        share_media.putExtra(Intent.EXTRA_STREAM, uri)
                        context.startActivity(Intent.createChooser(share_media, WApplication.cContext!!.getString(R.string.share)))
                    } else {
                        LogUtil.e("要分享的文件不存在")
                    }
                } else {
                    shareData.getShareUrl(ShareUrlMore(this@ShareItemAdapter, shareData))
                }
                return context.getString(R.string.More)
            }

            private fun share2Weichat(item: SharePopKotlin.ShareItem, shareData: SharePopKotlin.IShareData): String {
                Log.d(sharePop.TAG, "weichat分享")
                val wxHelper = WeichatHelper.getInstance()
                // Registers with the helper before sharing when it is not yet registered.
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
                // When Moments is unsupported, the toast is the only effect.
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
                // Destructuring needs two elements. toId and toName are read only in the link
                // fallback, where they are joined name first.
                val (toId, toName) = shareData.getDMShare()
                val intent = Intent(context, CreateDmActivity::class.java)

                // Posts, images and users are sent to CreateDmActivity as typed share data. All
                // other kinds become a link message built from their DM strings.
                if (shareData is ShareStatus) {
                    val status = shareData.cStatus
                    intent.putExtra("share", ShareDmDialog.ShareData(status)
                            .toJson())

                } else if (shareData is ShareImage) {
                    val path = shareData.imagePath
                    intent.putExtra("share", ShareDmDialog.ShareData(path, ShareDmDialog.SHARETYPE.IMAGE)
                            .toJson())

                } else if (shareData is ShareUser) {
                    val user = shareData.user
                    intent.putExtra("share", ShareDmDialog.ShareData(user)
                            .toJson())

                } else {
                    intent.putExtra("share", ShareDmDialog.ShareData(toName + toId, ShareDmDialog.SHARETYPE.LINK)
                            .toJson())

                }
                intent.putExtra("key_mode", CreateDmActivity.MODE_SHARE)
                // Started through WIActions with the PUSH_IN transition, not through
                // context.startActivity.
                WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN)
                return context.getString(R.string.DM)
            }

            private fun send2Weibo(shareData: SharePopKotlin.IShareData): String? {
                // Words go through WordSimpleVH.repostWord and return null, so the dispatch does
                // not count them.
                if (shareData is ShareWord) {
                    WordSimpleVH.repostWord(context, shareData.wordEntry)
                    return null
                }
                val intent = Intent(context, SeaComposeActivity::class.java)
                val p = shareData.getWeiboShare()
                // The draft and the type come from getWeiboShare; a post, for example, gives a
                // DraftRepost with type "repost".
                intent.putExtra("draft", p.first)
                intent.putExtra("type", p.second)
                WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP)
                return ""
            }

            private fun videoSeeLater(shareData: SharePopKotlin.IShareData): String {
                // The pair is (post id, video oid), as built by ShareStatus.getSeeLaterId. Without
                // an id nothing is sent, and the empty label is returned in either case.
                val (status, writeFile) = shareData.getSeeLaterId() ?: return ""
                // Only a post's share data has a see-later id; the request takes the post itself.
                val cStatus = (shareData as? ShareStatus)?.cStatus ?: return ""
                // The observer takes the oid first and the post id last, the reverse of the pair's
                // order.
                pushVideoToSeeLater(cStatus)
                        .compose(applyUIAsync())
                        .subscribe(VideoSeeLaterObserver(writeFile, this@ShareItemAdapter, status))
                return ""
            }

        }
        holder.getView(R.id.bs_parent).setOnNeedLoginClick { onShareClick(it) }
    }
}

/**
 * Shares to Moments once the link arrives, using the text at index 0 and the picture at index 1 of
 * getTimelineShare. Flags "0" and "1" both call share2TimelineV2 with the same arguments, and any
 * other flag shares nothing.
 */
internal class ShareUrlTimeline(private val shareData: SharePopKotlin.IShareData, private val weichatHelper: WeichatHelper) : Function1<String, Unit> {
    override fun invoke(it: String) {
        val (title, desc, i) = shareData.getTimelineShare()
        when (i) {
            "0" -> weichatHelper.share2TimelineV2(it, title, desc)
            "1" -> weichatHelper.share2TimelineV2(it, title, desc)
        }
    }
}

/**
 * Does the same for WeChat chats with the four-element getWeichatShare list. The description is
 * null for a post without a user.
 */
internal class ShareUrlWeichat(private val shareData: SharePopKotlin.IShareData, private val weichatHelper: WeichatHelper) : Function1<String, Unit> {
    override fun invoke(it: String) {
        val (title, desc, url, i) = shareData.getWeichatShare()
        when (i) {
            "0" -> weichatHelper.share2WeichatV2(it, title, desc, url)
            "1" -> weichatHelper.share2WeichatV2(it, title, desc, url)
        }
    }
}

/** The installed app's share sheet for the text, else the web page (if any), else a toast. */
internal fun shareToApp(context: Context, appPackage: String, text: String, webFallback: String?) {
    // setPackage limits the send to that one app, so resolveActivity tells whether it is installed
    // and can take text.
    val send = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, text)
        setPackage(appPackage)
    }
    val intent = when {
        send.resolveActivity(context.packageManager) != null -> send
        // Without the app, the web page opens in whatever handles an ACTION_VIEW link.
        webFallback != null -> Intent(Intent.ACTION_VIEW, Uri.parse(webFallback))
        else -> null
    }
    if (intent == null) {
        UIManager.showSystemToast(R.string.share_app_not_installed)
        return
    }
    // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, otherwise
    // startActivity throws.
    if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}

/** Shares the link to Facebook: its text ([image, text, desc] of getFacebookShare) and the link. */
internal class ShareUrlFacebook(private val shareData: SharePopKotlin.IShareData) : Function1<String, Unit> {
    override fun invoke(url: String) {
        val text = shareData.getFacebookShare().getOrNull(1).orEmpty()
        // Prefers the top activity and falls back to the application context, which shareToApp
        // covers with the new-task flag. The web fallback gets the link percent-encoded as its u
        // parameter.
        shareToApp(UIManager.getInstance().theTopActivity() ?: WApplication.cContext, "com.facebook.katana",
                (text + " " + url).trim(), "https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(url))
    }
}

/** Sends the link in Messenger (no web fallback: without the app, a toast says so). */
internal class ShareUrlMessenger(private val shareData: SharePopKotlin.IShareData) : Function1<String, Unit> {
    override fun invoke(url: String) {
        // Reads the text at index 1, as the Facebook callback does; most data types here return
        // the Facebook list for Messenger.
        val text = shareData.getMessengerShare().getOrNull(1).orEmpty()
        shareToApp(UIManager.getInstance().theTopActivity() ?: WApplication.cContext, "com.facebook.orca",
                (text + " " + url).trim(), null)
    }
}

/** Tweets getTwitterShare's text (which carries the link): the app, else the web tweet page. */
internal class ShareUrlTwitter(private val adapter: ShareItemAdapter, private val shareData: SharePopKotlin.IShareData) : Function1<String, Unit> {
    override fun invoke(url: String) {
        // When getTwitterShare returns an empty list the bare link is sent. The web fallback
        // carries the same text, encoded.
        val text = shareData.getTwitterShare(url).firstOrNull() ?: url
        shareToApp(adapter.context, "com.twitter.android", text,
                "https://twitter.com/intent/tweet?text=" + Uri.encode(text))
    }
}

/** Sends getWhatsAppShare's text (which carries the link) in WhatsApp, else its web page. */
internal class ShareUrlWhatsapp(private val adapter: ShareItemAdapter, private val shareData: SharePopKotlin.IShareData) : Function1<String, Unit> {
    override fun invoke(url: String) {
        // When getWhatsAppShare returns an empty list the bare link is sent, and the web page gets
        // the same text, encoded.
        val text = shareData.getWhatsAppShare(url).firstOrNull() ?: url
        shareToApp(adapter.context, "com.whatsapp", text, "https://wa.me/?text=" + Uri.encode(text))
    }
}

/** "More": the system share sheet with getSysShare's text (which carries the link). */
internal class ShareUrlMore(private val adapter: ShareItemAdapter, private val shareData: SharePopKotlin.IShareData) : Function1<String, Unit> {
    override fun invoke(url: String) {
        val context = adapter.context
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share))
            // getSysShare decides the text; for a post that is its cleaned text followed by the
            // link.
            putExtra(Intent.EXTRA_TEXT, shareData.getSysShare(url))
        }
        val chooser = Intent.createChooser(intent, context.getString(R.string.share))
        // Follows the same new-task rule as shareToApp, applied here to the chooser.
        if (context !is android.app.Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}

/** Copies the link to the clipboard and says so. */
internal object CopyShareUrl : Function1<String, Unit> {
    override fun invoke(url: String) {
        // Copies the link, or for a ShareImage the file path.
        ActivityUtils.copyToClipboard(url)
        UIManager.showSystemToast(R.string.link_copied)
    }
}

/**
 * The answer to adding a post's video (oid) to the watch-later list: a toast either way; the
 * usage log counts an addition.
 */
internal class VideoSeeLaterObserver(
        private val videoOid: String,
        private val adapter: ShareItemAdapter,
        private val statusId: String
) : io.reactivex.Observer<Boolean> {
    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {}

    override fun onNext(added: Boolean) {
        if (added) {
            UIManager.showSystemToast(R.string.see_later_added)
            // The event label is "postId|oid", for example "42|x".
            UmengAgent.onEvent(adapter.context, "video_see_later", "$statusId|$videoOid")
        } else {
            UIManager.showSystemToast(R.string.operation_fail)
        }
    }

    /**
     * An error shows the same failure toast as a false result.
     */
    override fun onError(e: Throwable) {
        UIManager.showSystemToast(R.string.operation_fail)
    }

    override fun onComplete() {}
}
