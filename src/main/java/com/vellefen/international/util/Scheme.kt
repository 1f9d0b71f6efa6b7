package com.vellefen.international.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.lib.weico.WIActions
import com.vellefen.international.WApplication
import com.vellefen.international.manager.UIManager
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.utility.ActivityUtils
import com.vellefen.international.utility.KeyUtil
import com.vellefen.international.utility.Mid2Id

/**
 * Links that name a place in the app. Two kinds:
 * - the app's own schemes (weibocare:// and weibointernational://, from pushes, the hot-search rows,
 *   the settings link, web pages): [openIntlSchemeUnderCheck];
 * - the server's schemes (sinaweibo://, in cards' page urls and web pages): [openWeiboScheme].
 * The screens are opened by class name, as the main screen's tabs are named in "tab" schemes.
 */
object Scheme {
    private const val PKG = "com.vellefen.international."
    private const val MAIN = PKG + "activity.MainFragmentActivity"
    private const val DETAIL = PKG + "activity.SeaStatusDetailActivity"
    private const val SEARCH = PKG + "ui.search.SearchActivity"
    private const val COMPOSE = PKG + "activity.compose.SeaComposeActivity"
    private const val SETTING = PKG + "activity.SettingActivity"

    /** The main screen's tabs a "tab" scheme can name: discover (video), index (home), message (search). */
    @JvmStatic
    fun isMainTab(name: String?): Boolean = name == "discover" || name == "index" || name == "message"

    /** The discover tab and its pages (discoverysquare, discoveryHot). */
    @JvmStatic
    fun isDiscoveryTab(name: String?): Boolean = name != null && name.startsWith("discover")

    @JvmStatic
    fun isIndexTab(name: String?): Boolean = name != null && name.startsWith("index")

    @JvmStatic
    fun isMessageTab(name: String?): Boolean = name != null && name.startsWith("message")

    /**
     * Opens what an app scheme names, after checking it: nothing for an empty one; http(s) links go to
     * the in-app browser and sinaweibo:// ones to [openWeiboScheme]; of the app's own schemes only the
     * known hosts open, and writing or the settings ask a guest to sign in first. A "tab" scheme
     * goes to the main screen (made again, reading it as its STR_SCHEME) – unless [fromMainTab]:
     * then the main screen has already switched to the tab the scheme came with, and a further tab
     * scheme is not sent back to it. Returns whether something was opened.
     */
    @JvmStatic
    fun openIntlSchemeUnderCheck(scheme: String?, context: Context?, fromMainTab: Boolean): Boolean {
        if (scheme.isNullOrBlank()) return false
        val ctx: Context = context ?: UIManager.getInstance().theTopActivity() ?: WApplication.cContext
        if (ctx is Activity && ctx.isFinishing) return false
        val uri = Uri.parse(scheme.trim())
        when (uri.scheme?.lowercase()) {
            "http", "https" -> {
                UIManager.openWebview(scheme.trim())
                return true
            }
            "sinaweibo" -> return openWeiboScheme(ctx, scheme.trim())
            KeyUtil.APP_SCHEME, KeyUtil.APP_INTL_SCHEME -> {}
            else -> return false
        }
        if (!uri.isHierarchical) return false
        when (uri.host) {
            "tab" -> {
                if (fromMainTab || uri.getQueryParameter("name").isNullOrEmpty()) return false
                val main = Intent().setClassName(ctx.packageName, MAIN)
                main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                main.putExtra("STR_SCHEME", scheme.trim())
                return start(ctx, main)
            }
            "hotsearch" -> {
                // the hot searches are the main screen's "message" tab
                var tab = "${KeyUtil.APP_SCHEME}://tab?name=message"
                uri.getQueryParameter("next_scheme")?.let { tab += "&next_scheme=" + Uri.encode(it) }
                return openIntlSchemeUnderCheck(tab, ctx, false)
            }
            "search", "searchall" -> {
                val key = uri.getQueryParameter("keyword") ?: uri.getQueryParameter("q")
                if (key.isNullOrEmpty()) return false
                return start(ctx, Intent().setClassName(ctx.packageName, SEARCH).putExtra("key_search_key", key))
            }
            "detail" -> {
                val id = uri.getQueryParameter("weiboid")?.toLongOrNull()
                        ?: uri.getQueryParameter("id")?.toLongOrNull()
                        ?: Mid2Id.decodeMid(uri.getQueryParameter("mblogid"))
                        ?: return false
                return openDetail(ctx, id)
            }
            "userprofile" -> {
                val id = (uri.getQueryParameter("userid") ?: uri.getQueryParameter("user_id"))?.toLongOrNull()
                        ?: return false
                WIActions.openProfile(ctx, id)
                return true
            }
            "profile" -> {
                val name = uri.getQueryParameter("screen_name")
                if (name.isNullOrEmpty()) return false
                WIActions.openProfile(ctx, name)
                return true
            }
            "topic" -> {
                val name = uri.getQueryParameter("keyword") ?: uri.getQueryParameter("name")
                if (name.isNullOrEmpty()) return false
                UIManager.getInstance().showTopicActivity(name, scheme.trim(), ctx)
                return true
            }
            "word" -> {
                val text = uri.getQueryParameter("text")
                if (text.isNullOrEmpty()) return false
                UIManager.openWebview("https://m.weibo.cn/search?containerid=100103type%3D1%26q%3D" + Uri.encode(text))
                return true
            }
            "browser" -> {
                var url = uri.getQueryParameter("url")
                if (url.isNullOrEmpty()) return false
                if (!url.contains("://")) url = "http://$url"
                UIManager.openWebview(url)
                return true
            }
            "compose", "setting" -> {
                if (AccountsStore.isUnlogin()) {
                    ActivityUtils.gotoLogin(ctx, "scheme", null, null)
                    return false
                }
                return start(ctx, Intent().setClassName(ctx.packageName, if (uri.host == "compose") COMPOSE else SETTING))
            }
            "openproductapp" -> {
                val target = uri.getQueryParameter("scheme")
                if (target.isNullOrEmpty()) return false
                return start(ctx, Intent(Intent.ACTION_VIEW, Uri.parse(target)))
            }
        }
        return false
    }

    @JvmStatic
    fun openWeiboScheme(context: Context?, url: String?): Boolean = openWeiboScheme(context, url, null)

    /**
     * Opens a sinaweibo:// link in the screen it names: a post (detail / mblogid, id), a user (userinfo / uid,
     * nick), a search (searchall: a topic's container, or q), a topic page (cardlist, pageinfo by
     * containerid). An http(s) link opens in the in-app browser with the post it came from. Returns
     * false for what the app has no screen for (the caller may then open it another way).
     */
    @JvmStatic
    fun openWeiboScheme(context: Context?, url: String?, status: Any?): Boolean {
        if (url.isNullOrBlank()) return false
        val ctx: Context = context ?: UIManager.getInstance().theTopActivity() ?: WApplication.cContext
        val uri = Uri.parse(url.trim())
        when (uri.scheme?.lowercase()) {
            "http", "https" -> {
                UIManager.openWebview(url.trim(), status)
                return true
            }
            "sinaweibo" -> {}
            KeyUtil.APP_SCHEME, KeyUtil.APP_INTL_SCHEME -> return openIntlSchemeUnderCheck(url, ctx, false)
            else -> return false
        }
        if (!uri.isHierarchical) return false
        when (uri.host) {
            "detail" -> {
                val id = uri.getQueryParameter("id")?.toLongOrNull()
                        ?: uri.getQueryParameter("mblogid")?.let { it.toLongOrNull() ?: Mid2Id.decodeMid(it) }
                        ?: return false
                return openDetail(ctx, id)
            }
            "userinfo" -> {
                uri.getQueryParameter("uid")?.toLongOrNull()?.let {
                    WIActions.openProfile(ctx, it)
                    return true
                }
                val nick = uri.getQueryParameter("nick") ?: return false
                WIActions.openProfile(ctx, nick)
                return true
            }
            "searchall" -> {
                if (!uri.getQueryParameter("containerid").isNullOrEmpty()) {
                    UIManager.getInstance().showTopicSearchActivity("", url.trim())
                    return true
                }
                val q = uri.getQueryParameter("q")
                if (q.isNullOrEmpty()) return false
                return start(ctx, Intent().setClassName(ctx.packageName, SEARCH).putExtra("key_search_key", q))
            }
            "cardlist", "pageinfo" -> {
                if (uri.getQueryParameter("containerid").isNullOrEmpty()) return false
                UIManager.getInstance().showTopicActivity("", url.trim(), ctx)
                return true
            }
        }
        return false
    }

    private fun openDetail(ctx: Context, id: Long): Boolean =
            start(ctx, Intent().setClassName(ctx.packageName, DETAIL).putExtra("status_id", id))

    private fun start(ctx: Context, intent: Intent): Boolean {
        if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            ctx.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
