/*
 * A WebView that also implements IYYWebView and must be configured through init, which installs
 * the clients, fixed web settings, the user agent, download forwarding and the global JS bridges.
 * Bridges are kept in a name-keyed map. URL overrides, console messages and JS prompts are offered
 * to them one by one until one returns true, and only while the view is alive. The optional URL
 * interceptor is asked first for URL overrides. destroy marks the view dead, then destroys and
 * drops every bridge before the platform teardown. Header loads merge global, per-call and
 * per-view headers.
 */
package com.yy.android.yywebview.webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.util.ArrayMap
import android.util.AttributeSet
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView

import com.yy.android.yywebview.YYWebViewManager
import com.yy.android.yywebview.jsbridge.IYYJSBridge
import com.yy.android.yywebview.util.MXWebViewLogger
import com.yy.android.yywebview.util.YYWebViewValueCallback
import com.yy.android.yywebview.webview.download.DownloadRequestListener
import com.yy.android.yywebview.webview.download.DownloadRequestParams
import com.yy.android.yywebview.webview.intercept.YYWebViewRequestInterceptor
import com.yy.android.yywebview.webview.intercept.YYWebViewUrlInterceptor
import com.yy.android.yywebview.webview.longpress.WebViewLongPressListener
import com.yy.android.yywebview.webview.longpress.YYWebViewLongPressHandler
import com.yy.android.yywebview.webview.scroll.WebViewOnScrollChangedListener

class YYWebView: WebView, IYYWebView {

    /**
     * Keyed by each bridge's name(), so registering a second bridge with the same name replaces
     * the first in the map. Dispatch order follows the map's iteration.
     */
    private val jsBridges = ArrayMap<String, IYYJSBridge>()

    /**
     * Set only by destroy and never reset, so isAlive stays false from then on.
     */
    private var destroyed = false

    /**
     * Starts as an empty string rather than null, but setStartingUrl can store null.
     */
    private var urlStarting: String? = ""

    /**
     * Per-view headers are merged last in loadUrlWithHeaders, so they override global and per-call
     * values for the same key.
     */
    private var extraHeaders: Map<String, String>? = null

    private var extraOnScrollChangedListener: WebViewOnScrollChangedListener? = null

    private var downloadListener: DownloadRequestListener? = null

    private var extraRequestInterceptor: YYWebViewRequestInterceptor? = null

    private var extraUrlInterceptor: YYWebViewUrlInterceptor? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    /**
     * Derived from hashCode, so two views get distinct IDs only as far as their hash codes differ.
     */
    override fun uniqueId(): String {
        return this.hashCode().toString()
    }

    override fun context(): Context? {
        return context
    }

    /**
     * Intentionally does nothing; night mode is not applied by this view.
     */
    override fun setNightMode(nightMode: Boolean) {}

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun init(webViewCallback: IYYWebViewCallback) {

        // Both clients share the same host callback and receive this view.
        webViewClient = YYWebViewClient(webViewCallback, this)

        webChromeClient = YYWebViewChromeClient(webViewCallback, this)

        setVerticalScrollBarEnabled(true)
        setHorizontalScrollBarEnabled(false)
        isScrollbarFadingEnabled = true
        scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        isVerticalFadingEdgeEnabled = false
        isHorizontalFadingEdgeEnabled = false

        // Each settings block below runs only when settings is non-null.
        this.settings?.let { settings ->
            settings.builtInZoomControls = true
        }

        this.settings?.let { settings ->
            settings.displayZoomControls = false
        }

        this.settings?.let { settings ->
            settings.loadWithOverviewMode = true
        }

        this.settings?.let { settings ->
            settings.useWideViewPort = true
        }

        this.settings?.let { settings ->
            settings.databaseEnabled = true
        }

        this.settings?.let { settings ->
            settings.domStorageEnabled = true
        }

        this.settings?.pluginState = WebSettings.PluginState.ON

        this.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        this.settings?.javaScriptEnabled = true

        this.settings?.saveFormData = false
        this.settings?.savePassword = false
        this.settings?.allowFileAccess = true
        this.settings?.databaseEnabled = true
        // Points the database path at the app-private "cache" directory; if the context is null,
        // the path passed is null.
        this.settings?.setDatabasePath(context()?.getDir("cache", Context.MODE_PRIVATE)?.path)

        // File URLs may not read other files or other origins, even though general file access is
        // enabled above.
        this.settings?.allowFileAccessFromFileURLs = false
        this.settings?.allowUniversalAccessFromFileURLs = false

        this.settings?.cacheMode = WebSettings.LOAD_DEFAULT

        setMapTrackballToArrowKeys(false)
        setBackgroundColor(Color.TRANSPARENT)

        // The debugging flag is applied only on KitKat and later; on older versions the global
        // setting is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setWebContentsDebuggingEnabled(YYWebViewManager.globalConfig.webContentsDebuggingEnabled)
        }
        settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)

        // The default agent is read before any change, so the append case builds on it. Example:
        // default "UA" with custom "X" gives "UA X"; with overwrite it becomes "X". A null or
        // empty custom value leaves the agent unchanged.
        val ua: String? = settings?.userAgentString
        if (!TextUtils.isEmpty(YYWebViewManager.globalConfig.customUserAgent)) {
            if (YYWebViewManager.globalConfig.overwriteUserAgent) {
                settings?.userAgentString = YYWebViewManager.globalConfig.customUserAgent
            } else {
                settings?.userAgentString = "$ua ${YYWebViewManager.globalConfig.customUserAgent}"
            }
        }


        MXWebViewLogger.i("userAgent = ${settings?.userAgentString}")

        // The listener field is read when each download starts, so it can be set after init.
        // Events are dropped while it is null.
        setDownloadListener { url, userAgent, contentDisposition,
                              mimetype, contentLength ->
            downloadListener?.run {
                onDownloadRequest(DownloadRequestParams(url, userAgent, contentDisposition, mimetype, contentLength))
            }
        }

        // Global bridges are registered again on every call to init.
        YYWebViewManager.globalConfig.globalJSBridge?.forEach {
            registerJSBridge(it)
        }

        requestFocus()
    }

    /**
     * Runs init(this) before storing the bridge. If init or name() throws, runCatching swallows
     * the error and the bridge is not stored. A failing addJavascriptInterface is ignored, yet the
     * bridge stays in the map.
     */
    override fun registerJSBridge(mxJSBridge: IYYJSBridge) {
        runCatching {
            mxJSBridge.init(this)
            jsBridges[mxJSBridge.name()] = mxJSBridge
            if (mxJSBridge.needAddJSInterface()) {
                try {
                    addJavascriptInterface(mxJSBridge, mxJSBridge.name())
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * An unknown name does nothing. Otherwise the bridge is removed from the map first, then
     * destroyed, then its JS interface is removed if it had one.
     */
    override fun unregisterJSBridge(name: String) {
        runCatching {
            jsBridges.remove(name)?.let {
                it.destroy()
                if (it.needAddJSInterface()) {
                    try {
                        removeJavascriptInterface(name)
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    override fun destroy() {
        MXWebViewLogger.w("MXWebView destroy()")
        // Set before the bridges are torn down, so the dispatch methods stop consulting bridges
        // from this point.
        destroyed = true
        jsBridges.forEach { entry ->
            entry.value.destroy()
        }
        jsBridges.clear()
        super.destroy()
    }

    override fun isAlive(): Boolean {
        return !destroyed
    }

    override fun loadUrl(url: String) {
        MXWebViewLogger.i("loadUrl, url = $url")
        super.loadUrl(url)
    }

    /**
     * Headers are merged in the order global, then per-call, then per-view, and later entries win.
     * Example: global {A:1}, call {A:2}, view {A:3} gives A=3. With no headers at all, the plain
     * loadUrl is used.
     */
    override fun loadUrlWithHeaders(url: String, extraHeaders: Map<String, String>?) {
        MXWebViewLogger.i("loadUrl, url = $url")
        val headers: MutableMap<String, String> = ArrayMap()
        YYWebViewManager.globalConfig.globalHeaders?.let {
            headers.putAll(it)
        }
        extraHeaders?.let {
            headers.putAll(it)
        }
        this.extraHeaders?.let {
            headers.putAll(it)
        }
        if (headers.isEmpty()) {
            loadUrl(url)
        } else {
            loadUrl(url, headers)
        }
    }

    override fun reload() {
        MXWebViewLogger.i("MXWebView reload()")
        super.reload()
    }

    override fun goBack() {
        MXWebViewLogger.i("MXWebView goBack()")
        super.goBack()
    }

    override fun goForward() {
        MXWebViewLogger.i("MXWebView goForward()")
        super.goForward()
    }

    override fun setStartingUrl(url: String?) {
        urlStarting = url
    }

    override fun getStartingUrl(): String? {
        return urlStarting
    }

    /**
     * One handler serves both the long-click and the touch listener. Passing null clears both.
     */
    override fun setWebViewLongPressListener(listener: WebViewLongPressListener?) {
        listener?.let {
            val handler = YYWebViewLongPressHandler(this, it)
            setOnLongClickListener(handler)
            setOnTouchListener(handler)
        } ?: let {
            setOnLongClickListener(null)
            setOnTouchListener(null)
        }
    }

    override fun setDownloadRequestListener(listener: DownloadRequestListener?) {
        downloadListener = listener
    }

    override fun setWebViewExtraHeaders(webViewExtraHeaders: Map<String, String>?) {
        extraHeaders = webViewExtraHeaders
    }

    override fun setExtraUrlInterceptor(interceptor: YYWebViewUrlInterceptor?) {
        extraUrlInterceptor = interceptor
    }

    override fun setExtraRequestInterceptor(interceptor: YYWebViewRequestInterceptor?) {
        extraRequestInterceptor = interceptor
    }

    override fun getExtraRequestInterceptor(): YYWebViewRequestInterceptor? {
        return extraRequestInterceptor
    }

    /**
     * The URL interceptor is asked even after destroy. Bridges are asked only while alive, and the
     * first one to return true stops the search.
     */
    override fun shouldOverrideUrlLoading(url: String): Boolean {
        extraUrlInterceptor?.takeIf {
            it.shouldOverrideUrlLoading(url)
        }?.let {
            return true
        }
        
        if (isAlive()) {
            jsBridges.forEach {
                if (it.value.shouldOverrideUrlLoading(url)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Bridges are asked in map order while alive. The first one that returns true consumes the
     * message.
     */
    override fun onConsoleMessage(level: Int, message: String?): Boolean {
        if (isAlive()) {
            jsBridges.forEach {
                if (it.value.onConsoleMessage(level, message)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Uses the same first-true-wins dispatch as onConsoleMessage, and only while alive.
     */
    override fun onJsPrompt(url: String?, message: String?, defaultValue: String?): Boolean {
        if (isAlive()) {
            jsBridges.forEach {
                if (it.value.onJsPrompt(url, message, defaultValue)) {
                    return true
                }
            }
        }
        return false
    }

    @SuppressLint("NewApi")
    override fun evaluateJavascript(js: String, callback: YYWebViewValueCallback<String>?) {
        MXWebViewLogger.i("evaluateJavascript, js = $js")
        // View.getHandler is null when the view is not attached, so the script is then silently
        // skipped and the callback never runs. A thrown exception is only logged, and the callback
        // is not invoked.
        handler?.post {
            try {
                super.evaluateJavascript(js) {
                    callback?.onResult(it)
                }
            } catch (e: Exception) {
                MXWebViewLogger.e("evaluateJavascript caused error", e)
            }
        }
    }

    override fun setOnScrollChangedListener(listener: WebViewOnScrollChangedListener?) {
        extraOnScrollChangedListener = listener
    }

    /**
     * After the web view's own handling, forwards the new and old horizontal and vertical scroll
     * offsets to the listener, if one is set.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // The WebView's own scroll handling runs before the listener sees the offsets.
        super.onScrollChanged(l, t, oldl, oldt)
        extraOnScrollChangedListener?.run {
            onScrollChanged(l, t, oldl, oldt)
        }
    }
}
