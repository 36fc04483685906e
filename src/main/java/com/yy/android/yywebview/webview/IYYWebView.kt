package com.yy.android.yywebview.webview

import android.content.Context

import com.yy.android.yywebview.jsbridge.IYYJSBridge
import com.yy.android.yywebview.jsbridge.IYYNativeJSProtocol
import com.yy.android.yywebview.webview.download.DownloadRequestListener
import com.yy.android.yywebview.webview.intercept.YYWebViewRequestInterceptor
import com.yy.android.yywebview.webview.intercept.YYWebViewUrlInterceptor
import com.yy.android.yywebview.webview.longpress.WebViewLongPressListener
import com.yy.android.yywebview.webview.scroll.WebViewOnScrollChangedListener

/**
 * Contract for the app's web view; besides navigation it carries JS bridge registration, request
 * and URL interceptors, and the native JS hooks inherited from IYYNativeJSProtocol.
 */
interface IYYWebView : IYYNativeJSProtocol {
    /**
     * Returns whether or not to [goBack] is possible.
     */
    fun canGoBack(): Boolean

    /**
     * Returns whether or not to [goForward] is possible.
     */
    fun canGoForward(): Boolean

    fun setNightMode(nightMode: Boolean)

    /**
     * Whether or not to display scrollbar
     */
    fun setVerticalScrollBarEnabled(verticalScrollBarEnabled: Boolean)

    fun setHorizontalScrollBarEnabled(horizontalScrollBarEnabled: Boolean)

    /**
     * Register js support
     */
    fun registerJSBridge(jsBridge: IYYJSBridge)

    /**
     * Name is the one the bridge reported from name() when registered; an unknown name does
     * nothing.
     */
    fun unregisterJSBridge(name: String)

    /**
     * Returns the unique ID of web view
     */
    fun uniqueId(): String

    /**
     * Returns the context of web view
     */
    fun context(): Context?

    /**
     * Initialize WebView by this function
     */
    fun init(webViewCallback: IYYWebViewCallback)

    /**
     * Destroy all [IYYJSBridge] and the [IYYWebView] itself
     */
    fun destroy()

    /**
     * Returns whether the WebView is alive or not
     */
    fun isAlive(): Boolean

    /**
     * Load Url
     */
    fun loadUrl(url: String)

    /**
     * Headers passed here are merged with the global headers and those set by
     * setWebViewExtraHeaders; a null map adds nothing.
     */
    fun loadUrlWithHeaders(url: String, extraHeaders: Map<String, String>?)

    /**
     * Reload
     */
    fun reload()

    /**
     * Go back
     */
    fun goBack()

    /**
     * Forward
     */
    fun goForward()

    /**
     * Page up
     */
    fun pageUp(top: Boolean): Boolean

    /**
     * Page down
     */
    fun pageDown(bottom: Boolean): Boolean

    /**
     * Scroll to the given position
     */
    fun scrollTo(x: Int, y : Int)

    /**
     * Sets the starting url
     */
    fun setStartingUrl(url: String?)

    /**
     * Gets the starting url set previously by [setStartingUrl]
     */
    fun getStartingUrl(): String?

    /**
     * Handle onPause
     */
    fun onPause()

    /**
     * Handle onResume
     */
    fun onResume()

    /**
     * Null removes the long-press handling and also clears the view's touch listener.
     */
    fun setWebViewLongPressListener(listener: WebViewLongPressListener?)

    fun setExtraRequestInterceptor(interceptor: YYWebViewRequestInterceptor?)

    /**
     * Returns the interceptor last set, or null if none was set.
     */
    fun getExtraRequestInterceptor(): YYWebViewRequestInterceptor?

    fun setExtraUrlInterceptor(interceptor: YYWebViewUrlInterceptor?)

    fun setOnScrollChangedListener(listener: WebViewOnScrollChangedListener?)

    fun getUrl(): String?

    fun setWebViewExtraHeaders(webViewExtraHeaders: Map<String, String>?)

    /**
     * Downloads are forwarded only while a listener is set; null drops them.
     */
    fun setDownloadRequestListener(listener: DownloadRequestListener?)
}
