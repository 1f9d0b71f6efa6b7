/*
 * Opens a help page in a WebView. startWithUrl builds the intent with the address and whether the
 * account's cookies go along. onCreate first wipes the WebView cookie store. Only when asked and
 * signed in does it copy the current account's cookies in, before loading the page. The chrome
 * client drives the progress bar and the toolbar title, back walks the page history before
 * leaving, and the WebView is destroyed with the activity.
 */
package com.vellefen.international.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.lib.weico.WIActions
import com.sina.weibocare.R
import com.vellefen.international.lib.swipeweico.SwipeActivity
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.utility.Constant

/**
 * A help page ("url") in a plain web view under the page's title; with "with_account" the signed-in
 * account's cookies go along (pages that show the user's own state), else none.
 */
class HelpActivity : SwipeActivity() {

    companion object {
        @JvmStatic
        fun startWithUrl(activity: Activity, url: String, withAccount: Boolean) {
            val intent = Intent(activity, HelpActivity::class.java)
                .putExtra("url", url)
                .putExtra("with_account", withAccount)
            WIActions.startActivityWithAction(activity, intent, Constant.Transaction.PUSH_IN)
        }
    }

    private lateinit var web: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)
        setUpToolbar(getString(R.string.help_title))
        val url = intent.getStringExtra("url")
        // A missing or blank address closes the screen at once. web then stays uninitialised,
        // which is why onBackPressed and onDestroy check it first.
        if (url.isNullOrBlank()) {
            finish()
            return
        }
        val cookies = CookieManager.getInstance()
        // Cookies are cleared first, so a page opened without the account gets no cookies from an
        // earlier session.
        cookies.removeAllCookies(null)
        if (intent.getBooleanExtra("with_account", false) && !AccountsStore.isUnlogin()) {
            // Each entry maps a domain to a value holding several cookies on separate lines. They
            // are rejoined with "; " and set with one setCookie call per domain.
            AccountsStore.getCurAccount()?.cookie?.cookie?.forEach { (domain, value) ->
                cookies.setCookie(domain, value.replace("\n", "; "))
            }
        }
        val progress = findViewById<ProgressBar>(R.id.help_progress)
        web = findViewById(R.id.help_webview)
        web.settings.javaScriptEnabled = true
        // With a plain WebViewClient, links open inside this WebView instead of being handed to
        // another app.
        web.webViewClient = WebViewClient()
        web.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                progress.progress = newProgress
                // The bar hides at 100 and shows again when the next page starts loading.
                progress.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                if (!title.isNullOrBlank()) mToolbar?.title = title
            }
        }
        web.loadUrl(url)
    }

    override fun onBackPressed() {
        // Back goes to the previous page in the WebView first and only leaves the screen when
        // there is none.
        if (::web.isInitialized && web.canGoBack()) web.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        if (::web.isInitialized) web.destroy()
        super.onDestroy()
    }
}
