/*
 * Forwards each callback from the wbs webkit WebView to a list of WeiboWebViewClient delegates,
 * adding the activity and, for some callbacks, the browser context. Notification callbacks go to
 * every delegate in list order. The two decision callbacks stop at the first delegate that claims
 * the request. The list holds one CommonWeiboWebViewClient.
 */
package com.vellefen.international.browser.webviewclient

import android.app.Activity
import android.graphics.Bitmap
import android.net.http.SslError
import com.sina.wbs.webkit.SslErrorHandler
import com.sina.wbs.webkit.WebResourceResponse
import com.sina.wbs.webkit.WebView
import com.sina.wbs.webkit.WebViewClient
import com.vellefen.international.browser.interfaces.BrowserContext
import com.vellefen.international.browser.interfaces.WeiboWebViewClient

class WeiboWebViewClientInternal(
    private val mBrowserContext: BrowserContext
) : WebViewClient() {

    /**
     * Read once at construction and may be null; later changes to the context's activity are not
     * seen by the delegates.
     */
    private val mActivity: Activity? = mBrowserContext.getActivity()

    /**
     * Order matters: in the decision callbacks an earlier delegate wins and later ones are not
     * asked.
     */
    private val mWebViewClients = listOf<WeiboWebViewClient>(CommonWeiboWebViewClient())

    override fun onLoadResource(view: WebView?, url: String?) {
        mWebViewClients.forEach {
            it.onLoadResource(mActivity, view, url)
        }
    }

    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        var resourceResponse: WebResourceResponse?
        mWebViewClients.forEach {
            // The first non-null response is returned at once; null from every delegate falls
            // through to null.
            resourceResponse = it.shouldInterceptRequest(mActivity, view, url)
            if (resourceResponse != null) {
                return resourceResponse
            }
        }
        return null
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        mWebViewClients.forEach {
            // The first delegate that returns true ends the loop, so later delegates never see
            // this URL.
            if (it.shouldOverrideUrlLoading(mActivity, mBrowserContext, view, url)) {
                return true
            }
        }
        return false
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        mWebViewClients.forEach {
            it.onPageStarted(mActivity, mBrowserContext, view, url, favicon)
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        mWebViewClients.forEach {
            it.onPageFinished(mActivity, view, url)
        }
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        mWebViewClients.forEach {
            it.onReceivedSslError(mActivity, view, handler, error)
        }
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        mWebViewClients.forEach {
            it.onReceivedError(mActivity,view, errorCode, description, failingUrl)
        }
    }

}
