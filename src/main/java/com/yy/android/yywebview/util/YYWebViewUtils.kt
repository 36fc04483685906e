package com.yy.android.yywebview.util

import android.view.ViewGroup
import android.webkit.WebView
import com.yy.android.yywebview.webview.IYYWebView

object YYWebViewUtils {

    /**
     * Stops the view, takes it out of its parent and destroys it.
     */
    @JvmStatic
    fun destroyWebView(webView: IYYWebView?) {
        (webView as? WebView)?.let {
            it.stopLoading()
            (it.parent as? ViewGroup)?.removeView(it)
        }
        webView?.destroy()
    }
}
