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

/** The image shows the drawable while selected, its present picture otherwise. */
fun android.widget.ImageView.selectedDrawable(selected: android.graphics.drawable.Drawable?) {
    val states = android.graphics.drawable.StateListDrawable()
    if (selected != null) states.addState(intArrayOf(android.R.attr.state_selected), selected)
    drawable?.let { states.addState(intArrayOf(), it) }
    setImageDrawable(states)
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
