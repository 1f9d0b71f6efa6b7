package com.vellefen.international.browser

import android.app.Activity
import android.content.Intent
import com.vellefen.international.activity.WebviewActivity
import com.vellefen.international.manager.UIManager
import com.vellefen.international.model.FavorWebsite
import com.vellefen.international.model.sina.Status

/**
 * Opens a web address in the app's browser screen: for a status (its link), as a saved website
 * (so it can be un-saved there), with the mobile client's user agent (the server's own pages), with the
 * JS bridge (pages that sign the user in), and for a result when a request code is given.
 */
object BrowserHelper {

    @JvmOverloads
    fun open(url: String?, activity: Activity, status: Status?, favorWebsite: FavorWebsite?,
             weiboUa: Boolean = false, jsBridge: Boolean = false, requestCode: Int? = null) {
        if (url.isNullOrEmpty()) return
        val intent = Intent(activity, WebviewActivity::class.java).apply {
            putExtra("url", url)
            putExtra("IS_WEIBO_UA", weiboUa)
            putExtra("JS_BRIDGE", jsBridge)
            status?.let { putExtra("status", it.toJson()) }
            favorWebsite?.let { putExtra("favorWebsite", it) }
        }
        if (requestCode != null) {
            activity.startActivityForResult(intent, requestCode)
        } else {
            activity.startActivity(intent)
        }
    }

    /** Opens url over whatever screen is on top. */
    fun quickOpen(url: String?) {
        val top = UIManager.getInstance().theTopActivity() ?: return
        open(url, top, null, null)
    }
}
