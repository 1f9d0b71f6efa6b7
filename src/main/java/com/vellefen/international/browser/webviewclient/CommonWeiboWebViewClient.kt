package com.vellefen.international.browser.webviewclient

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import com.sina.wbs.webkit.SslErrorHandler
import com.sina.wbs.webkit.WebResourceResponse
import com.sina.wbs.webkit.WebView
import com.vellefen.international.browser.interfaces.BrowserContext
import com.vellefen.international.browser.interfaces.WeiboWebViewClient

/**
 * The browser's everyday page handling: web addresses load in the page; an address of any other
 * scheme (an app link such as sinaweibo:// or the app's own scheme, mail, phone, market) is handed
 * to whichever app or screen takes it. A page whose certificate fails is not shown.
 */
class CommonWeiboWebViewClient : WeiboWebViewClient {

    override fun onLoadResource(activity: Activity?, view: WebView?, url: String?) {
    }

    override fun shouldInterceptRequest(activity: Activity?, view: WebView?, url: String?): WebResourceResponse? = null

    override fun shouldOverrideUrlLoading(activity: Activity?, browserContext: BrowserContext, view: WebView?, url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        val scheme = Uri.parse(url).scheme?.lowercase() ?: return false
        if (scheme == "http" || scheme == "https" || scheme == "about" || scheme == "data" || scheme == "javascript") {
            return false
        }
        val host = activity ?: browserContext.getActivity() ?: return true
        val intent = if (scheme == "intent") {
            try {
                // taken as a browser takes it: by what it asks, never a screen it names
                Intent.parseUri(url, Intent.URI_INTENT_SCHEME).apply {
                    addCategory(Intent.CATEGORY_BROWSABLE)
                    component = null
                    selector = null
                }
            } catch (e: Exception) {
                return true
            }
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(url))
        }
        try {
            host.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // nothing on the device takes this address; the page stays where it is
        } catch (e: SecurityException) {
            // the app that takes it does not let us in
        }
        return true
    }

    override fun onPageStarted(activity: Activity?, browserContext: BrowserContext, view: WebView?, url: String?, favicon: Bitmap?) {
    }

    override fun onPageFinished(activity: Activity?, view: WebView?, url: String?) {
    }

    override fun onReceivedSslError(activity: Activity?, view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        handler?.cancel()
    }

    override fun onReceivedError(activity: Activity?, view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
    }
}
