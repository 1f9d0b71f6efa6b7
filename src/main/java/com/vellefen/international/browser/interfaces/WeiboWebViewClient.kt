package com.vellefen.international.browser.interfaces

import android.app.Activity
import android.graphics.Bitmap
import android.net.http.SslError
import com.sina.wbs.webkit.SslErrorHandler
import com.sina.wbs.webkit.WebResourceResponse
import com.sina.wbs.webkit.WebView

/**
 * One part of the browser's page handling; the browser asks its parts in turn (see
 * WeiboWebViewClientInternal), each with the screen the page is in.
 */
interface WeiboWebViewClient {

    fun onLoadResource(activity: Activity?, view: WebView?, url: String?)

    /** A response to use instead of loading url, or null to load it. */
    fun shouldInterceptRequest(activity: Activity?, view: WebView?, url: String?): WebResourceResponse?

    /** True when this part took care of url (the page does not go there). */
    fun shouldOverrideUrlLoading(activity: Activity?, browserContext: BrowserContext, view: WebView?, url: String?): Boolean

    fun onPageStarted(activity: Activity?, browserContext: BrowserContext, view: WebView?, url: String?, favicon: Bitmap?)

    fun onPageFinished(activity: Activity?, view: WebView?, url: String?)

    fun onReceivedSslError(activity: Activity?, view: WebView?, handler: SslErrorHandler?, error: SslError?)

    fun onReceivedError(activity: Activity?, view: WebView?, errorCode: Int, description: String?, failingUrl: String?)
}
