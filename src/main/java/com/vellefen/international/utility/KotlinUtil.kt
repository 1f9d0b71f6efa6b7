package com.vellefen.international.utility

import android.content.Context
import com.vellefen.international.manager.accounts.AccountsStore

/**
 * True for a guest, who is then asked to log in (the hint says what for); false for a signed-in
 * user, who may go on.
 */
fun isNotLogin(context: Context?, hint: String?): Boolean {
    if (!AccountsStore.isUnlogin()) return false
    showLoginPrompt(context, hint)
    return true
}

/** Opens the user's profile. */
fun openProfile(context: Context?, user: com.vellefen.international.model.sina.User?) {
    com.lib.weico.WIActions.openProfile(context, user)
}

/** The user reads Traditional Chinese (Taiwan, Hong Kong, Macau or the Hant script). */
fun isLanguageTraditional(): Boolean = Utils.getLocalLanguage() == "zh-Hant"

/** The agreement page and the privacy policy the login screen links to. */
const val AGREEMENT_URL = "https://m.weibo.cn/c/regagreement?showmenu=0"
const val PRIVACY_URL = "https://m.weibo.cn/c/privacy?showmenu=0"

/** Html with links as the app's tappable links (opened in its browser). */
fun String.transformPrivacyContent(): CharSequence {
    val spanned = android.text.Html.fromHtml(this, android.text.Html.FROM_HTML_MODE_LEGACY)
    val sb = android.text.SpannableStringBuilder(spanned)
    for (span in sb.getSpans(0, sb.length, android.text.style.URLSpan::class.java)) {
        val start = sb.getSpanStart(span)
        val end = sb.getSpanEnd(span)
        sb.removeSpan(span)
        sb.setSpan(UrlClickableSpan(span.url), start, end, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return sb
}

/**
 * The login button looks enabled while selected (brand colour) and greyed otherwise; its
 * selected state is kept by the screen.
 */
fun loginBtnSelected(activity: android.app.Activity, button: android.widget.TextView) {
    val radius = Utils.dip2px(4f)
    val states = android.graphics.drawable.StateListDrawable()
    states.addState(intArrayOf(android.R.attr.state_selected), createShape(Res.getColor(com.sina.weibocare.R.color.colorAccent), 0, radius, 0))
    states.addState(intArrayOf(), createShape(Res.getColor(com.sina.weibocare.R.color.w_disable), 0, radius, 0))
    button.background = states
    button.setTextColor(Res.getColor(if (button.isSelected) com.sina.weibocare.R.color.white else com.sina.weibocare.R.color.login_disable))
}

/**
 * The agreement line of the login screen: tapping the tick agrees or takes it back (agreeLive
 * follows), and the line's "user agreement" and "privacy policy" open those pages.
 */
fun buildLoginAgree(
    activity: androidx.fragment.app.FragmentActivity,
    check: android.widget.ImageView,
    text: android.widget.TextView,
    agreeLive: androidx.lifecycle.MutableLiveData<Boolean>
) {
    bindAgreeCheck(activity, check, agreeLive)
    val agreement = activity.getString(com.sina.weibocare.R.string.privacy_regagreement)
    val privacy = activity.getString(com.sina.weibocare.R.string.privacy_privacy)
    val line = activity.getString(com.sina.weibocare.R.string.login_register_agree)
    text.text = linkWords(line, agreement to AGREEMENT_URL, privacy to PRIVACY_URL)
    text.movementMethod = com.vellefen.international.lib.LinkMovementClickMethod.getInstance()
}

/** The same for the large-print login screen, where the two pages have a text each. */
fun buildLoginCareAgree(
    activity: androidx.fragment.app.FragmentActivity,
    check: android.widget.ImageView,
    privacyText: android.widget.TextView,
    agreementText: android.widget.TextView,
    agreeLive: androidx.lifecycle.MutableLiveData<Boolean>
) {
    bindAgreeCheck(activity, check, agreeLive)
    val privacy = activity.getString(com.sina.weibocare.R.string.privacy_privacy)
    val agreement = activity.getString(com.sina.weibocare.R.string.privacy_regagreement)
    privacyText.text = linkWords(privacy, privacy to PRIVACY_URL)
    agreementText.text = linkWords(agreement, agreement to AGREEMENT_URL)
    privacyText.movementMethod = com.vellefen.international.lib.LinkMovementClickMethod.getInstance()
    agreementText.movementMethod = com.vellefen.international.lib.LinkMovementClickMethod.getInstance()
}

private fun bindAgreeCheck(
    activity: androidx.fragment.app.FragmentActivity,
    check: android.widget.ImageView,
    agreeLive: androidx.lifecycle.MutableLiveData<Boolean>
) {
    check.isSelected = agreeLive.value == true
    check.setOnClickListener { agreeLive.value = agreeLive.value != true }
    agreeLive.observe(activity) { check.isSelected = it == true }
}

/** The line with each named word (case-insensitive, first match) as a link to its page. */
private fun linkWords(line: String, vararg words: Pair<String, String>): CharSequence {
    val sb = android.text.SpannableStringBuilder(line)
    for ((word, url) in words) {
        val at = line.indexOf(word, ignoreCase = true)
        if (at >= 0) sb.setSpan(UrlClickableSpan(url), at, at + word.length, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return sb
}

/** Rounded shape in the colour, with an optional stroke (radius in px). */
fun createShape(color: Int, strokeColor: Int, radius: Int, strokeWidth: Int): android.graphics.drawable.GradientDrawable =
    android.graphics.drawable.GradientDrawable().apply {
        setColor(color)
        cornerRadius = radius.toFloat()
        if (strokeWidth > 0) setStroke(strokeWidth, strokeColor)
    }

/** Shape with the eight corner radii (px: top-left x,y, top-right x,y, bottom-right, bottom-left). */
fun createShape(color: Int, strokeColor: Int, radii: FloatArray, strokeWidth: Int): android.graphics.drawable.GradientDrawable =
    android.graphics.drawable.GradientDrawable().apply {
        setColor(color)
        cornerRadii = radii
        if (strokeWidth > 0) setStroke(strokeWidth, strokeColor)
    }

/** Colours for a checkable control: normal, and checked. */
fun checkedColor(normal: Int, checked: Int): android.content.res.ColorStateList =
    android.content.res.ColorStateList(arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()), intArrayOf(checked, normal))

/** Colours for a control: enabled, and disabled. */
fun disabledColor(normal: Int, disabled: Int): android.content.res.ColorStateList =
    android.content.res.ColorStateList(arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()), intArrayOf(disabled, normal))

/** A drawable showing [selected] while its view is selected, this one otherwise. */
fun android.graphics.drawable.Drawable.selectedDrawable(selected: android.graphics.drawable.Drawable?): android.graphics.drawable.StateListDrawable {
    val states = android.graphics.drawable.StateListDrawable()
    if (selected != null) states.addState(intArrayOf(android.R.attr.state_selected), selected)
    states.addState(intArrayOf(), this)
    return states
}

/**
 * With a screen reader exploring by touch, the view is read as one item (its own text or
 * description), not piece by piece.
 */
fun TouchExplorationEnabled(view: android.view.View?) {
    if (view == null) return
    val am = view.context.getSystemService(android.content.Context.ACCESSIBILITY_SERVICE) as? android.view.accessibility.AccessibilityManager
    if (am?.isTouchExplorationEnabled != true) return
    view.isFocusable = true
    view.importantForAccessibility = android.view.View.IMPORTANT_FOR_ACCESSIBILITY_YES
}

/** A short tap of the vibrator, as feedback for a gesture. */
fun vibratorFeedback(context: android.content.Context?) {
    val vibrator = context?.getSystemService(android.content.Context.VIBRATOR_SERVICE) as? android.os.Vibrator ?: return
    if (!vibrator.hasVibrator()) return
    vibrator.vibrate(android.os.VibrationEffect.createOneShot(20, android.os.VibrationEffect.DEFAULT_AMPLITUDE))
}

/**
 * Resolves a story's video address like [requestStatusVideoUrl] and has [player] prepare again:
 * the address found is kept on the story (realPlayUrl) and in WApplication.mStoryCache; when it
 * can't be found the story keeps its own url as the one to play, so the player doesn't ask again.
 */
fun requestStoryVideoUrl(storyVideo: com.vellefen.international.model.sina.StoryVideo, player: fm.jiecao.jcvideoplayer_lib.JCVideoPlayer) {
    requestStatusVideoUrl(storyVideo.url, null, object : com.vellefen.international.flux.Func<String>() {
        override fun run(t: String) {
            storyVideo.realPlayUrl = t
            com.vellefen.international.WApplication.mStoryCache[storyVideo.url] = t
            player.prepareVideo()
        }

        override fun fail(msg: String) {
            storyVideo.realPlayUrl = storyVideo.url
            player.prepareVideo()
        }
    })
}

/**
 * A picture address of a post's list (Status.picPathUrls, the viewer's pages) can carry the short
 * video of a live photo after the picture: "<picture url>#livephoto=<object id>|<video url>".
 * Gives (video url, object id, picture url), or null for a plain picture.
 */
fun parseLivePhoto(url: String?): Triple<String, String, String>? = parseAttachedVideo(url, "#livephoto=")

/**
 * The same for a GIF shown as a short video: "<picture url>#gifvideo=<object id>|<video url>";
 * gives (video url, object id, picture url), or null.
 */
fun parseGifVideo(url: String?): Triple<String, String, String>? = parseAttachedVideo(url, "#gifvideo=")

private fun parseAttachedVideo(url: String?, marker: String): Triple<String, String, String>? {
    val at = url?.indexOf(marker) ?: return null
    if (at <= 0) return null
    val rest = url.substring(at + marker.length)
    val bar = rest.indexOf('|')
    if (bar <= 0 || bar == rest.length - 1) return null
    return Triple(rest.substring(bar + 1), rest.substring(0, bar), url.substring(0, at))
}

/**
 * Resolves the address a post's video really plays from: its link (else the best url of the
 * post's media) is asked for with HEAD, following redirects, and [func] gets the final address on
 * the main thread – or fail(message) when there is no link or the request fails.
 */
fun requestStatusVideoUrl(url: String?, status: com.vellefen.international.model.sina.Status?, func: com.vellefen.international.flux.Func<String>) {
    val link = if (!url.isNullOrEmpty()) url else status?.page_info?.media_info?.getVideoUrl()
    if (link.isNullOrEmpty()) {
        func.fail("no video url")
        return
    }
    io.reactivex.Observable.fromCallable {
        val request = okhttp3.Request.Builder().url(link).head().build()
        MyOkHttp.generateOkHttpClient().newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw java.io.IOException("HTTP " + response.code())
            response.request().url().toString()
        }
    }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe({ func.run(it) }, { func.fail(it.message ?: it.toString()) })
}

/** The same as [TouchExplorationEnabled] (view), called on the view. */
@JvmName("touchExplorationEnabledOn")
fun android.view.View?.TouchExplorationEnabled() = TouchExplorationEnabled(this)

/** The settings key remembering that the signed-in user picked the comment with this id. */
fun Long.getCommentPickKey(): String =
    "BOOL_COMMENT_PICK_" + com.vellefen.international.manager.accounts.AccountsStore.getCurUserId() + "_" + this

/**
 * The picture a post is shown (and shared) with: its first picture – else its repost's – large
 * (or as thumbnail when not [large]); else the page card's picture, else the author's avatar; ""
 * when it has none.
 */
fun shownImage(status: com.vellefen.international.model.sina.Status?, large: Boolean): String {
    if (status == null) return ""
    fun pic(s: com.vellefen.international.model.sina.Status?): String? {
        if (s == null) return null
        val p = if (large) s.bmiddle_pic ?: s.original_pic ?: s.thumbnail_pic else s.thumbnail_pic ?: s.bmiddle_pic
        return p?.takeIf { it.isNotEmpty() }
    }
    return pic(status) ?: pic(status.retweeted_status)
        ?: status.page_info?.page_pic?.takeIf { it.isNotEmpty() }
        ?: status.user?.avatar_large?.takeIf { it.isNotEmpty() }
        ?: ""
}

private val shownTips = HashMap<String, android.widget.PopupWindow>()

/**
 * A short tip in a bubble under [anchor] (e.g. what a toolbar button now offers): it goes on a tap
 * or after 4 seconds; a tip still shown under the same [key] gives way to the new one.
 */
fun showTips(activity: android.app.Activity?, anchor: android.view.View?, text: CharSequence?, key: String) {
    if (activity == null || anchor == null || text.isNullOrEmpty() || activity.isFinishing) return
    shownTips.remove(key)?.dismiss()
    val pad = Utils.dip2px(10f)
    val label = android.widget.TextView(activity).apply {
        this.text = text
        setTextColor(android.graphics.Color.WHITE)
        setPadding(pad, pad / 2, pad, pad / 2)
        background = createShape(0xE0333333.toInt(), 0, Utils.dip2px(4f), 0)
    }
    val popup = android.widget.PopupWindow(label, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
        android.view.ViewGroup.LayoutParams.WRAP_CONTENT, false)
    popup.isOutsideTouchable = true
    val detach = object : android.view.View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: android.view.View) {}
        override fun onViewDetachedFromWindow(v: android.view.View) = popup.dismiss()
    }
    popup.setOnDismissListener {
        anchor.removeOnAttachStateChangeListener(detach)
        if (shownTips[key] === popup) shownTips.remove(key)
    }
    label.setOnClickListener { popup.dismiss() }
    shownTips[key] = popup
    popup.showAsDropDown(anchor, 0, 0, android.view.Gravity.END)
    anchor.addOnAttachStateChangeListener(detach)
    label.postDelayed({ if (popup.isShowing && !activity.isFinishing) popup.dismiss() }, 4000)
}

/** The device's own IPv4 address (the first of an interface that is up, not loopback); "" if none. */
fun findDeviceIp(): String = try {
    java.net.NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
        .filter { it.isUp && !it.isLoopback }
        .flatMap { it.inetAddresses.toList() }
        .firstOrNull { it is java.net.Inet4Address && !it.isLoopbackAddress }
        ?.hostAddress ?: ""
} catch (e: java.net.SocketException) {
    ""
}

/** What a card list's card holds of one kind (none, one or several items). */
typealias CardFilter<T> = (com.vellefen.international.flux.model.Cards) -> List<T>

/** The items [filter] finds in the cards and in their groups' cards, in order. */
fun <T> filterCard(cards: List<com.vellefen.international.flux.model.Cards>?, filter: CardFilter<T>): MutableList<T> {
    val out = ArrayList<T>()
    cards?.forEach { card ->
        out.addAll(filter(card))
        card.card_group?.forEach { out.addAll(filter(it)) }
    }
    return out
}

/**
 * A topic page's posts: the cards' posts (mblog); on the album tab only posts with pictures.
 */
fun getCardSuperTopicBlogFilter(type: com.vellefen.international.store.TopicDetailBaseStore.TYPE?): CardFilter<com.vellefen.international.model.sina.Status> = { card ->
    val status = card.mblog
    if (status == null || (type == com.vellefen.international.store.TopicDetailBaseStore.TYPE.ALBUM && status.pic_ids.isNullOrEmpty())) emptyList()
    else listOf(status)
}

/**
 * A topic page's group channels for its head: the entries of a card's group that lead somewhere
 * (a container or a scheme), as channels named by their title.
 */
fun getCardSuperTopicGroupFilter(): CardFilter<com.vellefen.international.flux.model.Channel> = { card ->
    card.group.orEmpty().filter { !it.schemeContainerId.isNullOrEmpty() || !it.scheme.isNullOrEmpty() }.map {
        com.vellefen.international.flux.model.Channel().apply {
            id = it.itemid
            name = it.title_sub ?: it.title ?: it.desc
            containerid = it.schemeContainerId
            scheme = it.scheme
        }
    }
}

/**
 * A row's head for its user: the round avatar (the large one in a post's detail) and the name
 * (the remark if the user gave one); both open the user's profile. Shown on whichever of the two
 * views the row has.
 */
@JvmOverloads
fun com.vellefen.international.model.sina.User.buildAvatar(
    viewHolder: com.vellefen.international.activity.v4.ViewHolder,
    isDetail: Boolean = false,
    status: com.vellefen.international.model.sina.Status? = null
) {
    val user = this
    val open = android.view.View.OnClickListener { v -> com.lib.weico.WIActions.openProfile(v.context, user) }
    viewHolder.getImageView(com.sina.weibocare.R.id.item_timeline_avatar)?.let { avatar ->
        val url = if (isDetail) user.avatarHd?.takeIf { it.isNotEmpty() } ?: user.showAvatar() else user.showAvatar()
        with(avatar.context).load(url)
            .placeholderRes(com.sina.weibocare.R.drawable.ic_avatar_default)
            .transform(Transformation.RounderCorner)
            .into(avatar)
        avatar.contentDescription = user.remarkName
        avatar.setOnClickListener(open)
    }
    viewHolder.getTextView(com.sina.weibocare.R.id.item_timeline_user)?.let { name ->
        name.text = user.remarkName
        name.setOnClickListener(open)
    }
}

@JvmName("buildAvatarOf")
@JvmOverloads
fun buildAvatar(
    user: com.vellefen.international.model.sina.User?,
    viewHolder: com.vellefen.international.activity.v4.ViewHolder,
    isDetail: Boolean = false,
    status: com.vellefen.international.model.sina.Status? = null
) {
    user?.buildAvatar(viewHolder, isDetail, status)
}

/**
 * A post's toolbar: likes (item_timeline_toolbar_1/num1; a tap likes or unlikes at once, the change
 * goes out through StatusLikeManager and to the lists showing the post) and comments
 * (item_timeline_toolbar_2/num2; a tap opens the post's comments, or its comment box when it has
 * none). A count of 0 shows no number – on a video card ([enableVideoCard]) the action's name, as
 * the video feeds do. In a post's detail ([isDetail]) the comment tap is the screen's own.
 */
fun buildToolbar(
    status: com.vellefen.international.model.sina.Status,
    viewHolder: com.vellefen.international.activity.v4.ViewHolder,
    enableVideoCard: Boolean,
    isDetail: Boolean
) {
    val likeIcon = viewHolder.getImageView(com.sina.weibocare.R.id.item_timeline_toolbar_1)
    val likeNum = viewHolder.getTextView(com.sina.weibocare.R.id.item_timeline_toolbar_num1)
    val commentIcon = viewHolder.getImageView(com.sina.weibocare.R.id.item_timeline_toolbar_2)
    val commentNum = viewHolder.getTextView(com.sina.weibocare.R.id.item_timeline_toolbar_num2)
    val res = viewHolder.parent.context
    fun count(n: Int, name: Int) = if (n > 0) Utils.showNumber(n) else if (enableVideoCard) res.getString(name) else ""
    likeNum?.text = count(status.likes, com.sina.weibocare.R.string.like)
    commentNum?.text = count(status.comments_count, com.sina.weibocare.R.string.comment)
    likeIcon?.isSelected = status.isLiked
    val like: (android.view.View) -> Unit = {
        val now = !status.isLiked
        status.updateLiked(now)
        likeIcon?.isSelected = now
        likeNum?.text = count(status.likes, com.sina.weibocare.R.string.like)
        de.greenrobot.event.EventBus.getDefault().post(
            com.vellefen.international.flux.Events.HomeTimelineNeedUpdateLikeEvent(status.id, now, viewHolder.openTab))
        com.vellefen.international.flux.manager.StatusLikeManager.getInstance().add(status.id, now)
    }
    likeIcon?.setOnNeedLoginClick(onClick = like)
    likeNum?.setOnNeedLoginClick(onClick = like)
    if (!isDetail) {
        val comment: (android.view.View) -> Unit = { v ->
            val intent = android.content.Intent().setClassName(v.context.packageName, "com.vellefen.international.activity.SeaStatusDetailActivity")
                .putExtra("status_id", status.id)
                .putExtra("is_comment", if (status.comments_count > 0) 1 else 2)
            com.lib.weico.WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN)
        }
        commentIcon?.setOnNeedLoginClick(true, true, com.sina.weibocare.R.string.first_comment, comment)
        commentNum?.setOnNeedLoginClick(true, true, com.sina.weibocare.R.string.first_comment, comment)
    }
}

/** Messages closer than this to the one before them show no time row of their own. */
const val FOLD_MSG_TIME_MS = 5 * 60 * 1000L

/** Whether [newMsg] came within [FOLD_MSG_TIME_MS] after [preMsg] (then its time row is folded). */
fun foldMsgTime(newMsg: com.vellefen.international.model.sina.DirectMessage, preMsg: com.vellefen.international.model.sina.DirectMessage): Boolean {
    val now = Utils.parseApiDate(newMsg.created_at) ?: return false
    val pre = Utils.parseApiDate(preMsg.created_at) ?: return false
    val gap = now.time - pre.time
    return gap in 0 until FOLD_MSG_TIME_MS
}

/** Folds the time rows of a page of messages (oldest first) against the message before each. */
fun foldMsgTime(list: List<com.vellefen.international.model.sina.DirectMessage>) {
    for (i in list.indices) {
        list[i].foldCreateTime = i > 0 && foldMsgTime(list[i], list[i - 1])
    }
}

/**
 * Makes sure the skin engine has taken up the skin chosen before (loaded once, on first use), so
 * the colours of what is shown next – a permission prompt, the main screen – come from it.
 */
fun registerColor() {
    com.zalsabex.loader.SkinManager.getInstance()
}

/**
 * The picture a single-picture post is shown with, and its preview: (the large picture – else
 * the largest, original or middle one –, the thumbnail – else the middle one). Null when it has
 * no picture to show.
 */
fun findSuitablePicInfoToDisplay(picInfo: com.vellefen.international.model.sina.PicInfos): Array<com.vellefen.international.model.sina.PicType?>? {
    val main = picInfo.large ?: picInfo.largest ?: picInfo.original ?: picInfo.bmiddle ?: return null
    return arrayOf(main, picInfo.thumbnail ?: picInfo.bmiddle)
}

/** The promoted entry of a card (the one with a button or a click record), null when none. */
fun findUVEAd(pageInfo: com.vellefen.international.model.sina.PageInfo?): com.vellefen.international.model.sina.SubPageInfo? =
    pageInfo?.cards?.firstOrNull { it != null && (it.actionLog != null || !it.btnName.isNullOrEmpty()) }

/** The web page a collection card's entries lead to (the first entry's http(s) link); "" when none. */
fun getCrowdfundingLink(subCards: List<com.vellefen.international.model.sina.SubPageInfo>?): String =
    subCards?.firstOrNull { it?.page_url?.startsWith("http") == true }?.page_url ?: ""

/** Opens the compose screen to edit the signed-in user's post (its text and pictures as they stand). */
fun editStatus(context: android.content.Context?, status: com.vellefen.international.model.sina.Status?) {
    if (context == null || status == null) return
    val intent = android.content.Intent().setClassName(context.packageName, "com.vellefen.international.activity.compose.SeaComposeActivity")
        .putExtra("editStatus", status.toJson())
    com.lib.weico.WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP)
}

/**
 * Checks that the account's session still works by asking for its own user: [callback] gets the
 * session (gsid) when it holds, "" when it does not (no account, not the one in use, refused) – on
 * the main thread; no prompt of its own.
 */
fun checkAccessToken(account: com.vellefen.international.model.vellefen.Account?, callback: (String) -> Unit) {
    if (account == null || account.gsid.isNullOrEmpty()) {
        callback("")
        return
    }
    if (account.getUid() != com.vellefen.international.manager.accounts.AccountsStore.getCurUserId()) {
        callback("")
        return
    }
    com.vellefen.international.api.loadUserInfo(account.getUid(), null)
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe({ callback(account.gsid ?: "") }, { callback("") })
}

/**
 * Translates the post into the app's language (its long text when [longText]): the translation is
 * kept on the post (translateText / translateLongText, to be decorated again) and the post is
 * marked as showing it (isTranslate, isTranslateLong); the post comes back when done.
 */
fun translateStatus(status: com.vellefen.international.model.sina.Status, longText: Boolean): io.reactivex.Observable<com.vellefen.international.model.sina.Status> =
    com.vellefen.international.api.translateStatus(status.id, longText).map { translation ->
        if (longText) {
            status.translateLongText = translation.text
            status.decTrlongTextSapnned = null
        } else {
            status.translateText = translation.text
            status.decTrTextSapnned = null
        }
        status.isTranslate = true
        status.isTranslateLong = longText
        status
    }

/**
 * Asks whether to delete the comment; on yes it is deleted on the server (the signed-in user's
 * own comment, or one on their post) and then [onDeleted] runs on the main thread. A refusal or
 * a failed request shows "Delete failed" and leaves the comment.
 */
fun showCommentDeleteDialog(context: android.content.Context?, comment: com.vellefen.international.model.sina.Comment?, onDeleted: () -> Unit) {
    if (context == null || comment == null) return
    com.qihuan.core.EasyDialog.Builder<Any>(context)
        .content(context.getString(com.sina.weibocare.R.string.delete_comment) + "?")
        .positiveText(com.sina.weibocare.R.string.delete)
        .negativeText(com.sina.weibocare.R.string.cancel)
        .onPositive { _, _ ->
            io.reactivex.Observable.fromCallable {
                val params = HashMap<String, Any>()
                com.weibo.sdk.android.api.WeiboAPI.appendAuthSina(params)
                params["cid"] = comment.id
                val body = com.weibo.sdk.android.api.VellefenCallbackString.bodyString(
                    com.weibo.sdk.android.api.SinaRetrofitAPI.getWeiboSinaService().commentsDestroy(params))
                com.vellefen.international.network.MyVellefenCallbackString.parseError(body)?.let {
                    throw java.io.IOException(it.errmsg ?: "delete failed")
                }
                true
            }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ onDeleted() }, { com.vellefen.international.manager.UIManager.showToast(com.sina.weibocare.R.string.delete_fail) })
        }
        .showListener(com.zalsabex.loader.OnSkinDialogShowListener())
        .show()
}

/**
 * Marks a QR code image the app saved itself ([path], holding [code]) as one, so the image menu offers
 * to read it without scanning the file first.
 */
fun quickQrCode(path: String, code: String) {
    com.vellefen.international.customDialog.ImageMenuBottomSheet.qrCodePaths[path] = code.isNotEmpty()
}

/**
 * Has the signed-in account follow the app's own accounts (the uids the portal's user|register_follow
 * names) once per install: INT_FOLLOWD_IWEIBO keeps that it was done; BOOL_FOLLOW_IWEIBO off skips it.
 * [quiet]: a refusal is not shown.
 */
fun followIWeibo(quiet: Boolean) {
    val setting = com.vellefen.international.activity.v4.Setting.getInstance()
    if (AccountsStore.isUnlogin() || setting.loadInt(KeyUtil.SettingKey.INT_FOLLOWD_IWEIBO) > 0
        || !setting.loadBoolean(KeyUtil.SettingKey.BOOL_FOLLOW_IWEIBO, true)) return
    val params = ParamsUtil.getInternationParams()
    com.weibo.sdk.android.api.VellefenRetrofitAPI.getInternationalService().getRecommendUserIds(params, object : com.weibo.sdk.android.api.VellefenCallbackString() {
        override fun onSuccess(response: String?, extra: Any?) {
            val uids = JsonUtil.getInstance().fromJsonSafe<com.vellefen.international.flux.model.VellefenEntry<Set<String>>>(response,
                object : com.google.gson.reflect.TypeToken<com.vellefen.international.flux.model.VellefenEntry<Set<String>>>() {}.type)?.data
            if (uids.isNullOrEmpty()) return
            val follow = HashMap<String, Any>()
            com.weibo.sdk.android.api.WeiboAPI.appendAuthSina(follow)
            follow["uids"] = uids.joinToString(",")
            val callback = com.vellefen.international.network.MyVellefenCallbackString(object : com.weibo.sdk.android.net.RequestListener {
                override fun onComplete(response: String?) = setting.saveInt(KeyUtil.SettingKey.INT_FOLLOWD_IWEIBO, 1)
                override fun onIOException(e: java.io.IOException?) {}
                override fun onError(e: com.weibo.sdk.android.WeiboException?) {
                    if (!quiet) com.vellefen.international.manager.UIManager.showSystemToast(e?.message)
                }
            })
            com.weibo.sdk.android.api.SinaRetrofitAPI.getWeiboSinaService().friendshipCreateBatch(follow, if (quiet) callback.quite() else callback)
        }

        override fun onFail(e: Exception?, extra: Any?) {}
    })
}
