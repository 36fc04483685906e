/*
 * Hosts a web view and fulfils the container interface by forwarding loading, JS bridge and script
 * calls to whatever webView() returns, so each forward is skipped while it is null. It also tracks
 * whether the current page failed and shows full-screen custom views in an overlay on the content
 * root. File chooser results go through a lazily made helper, and resume, pause and destroy are
 * passed on to the web view. initWebView configures the view and then hands it to onWebViewReady.
 */
package com.yy.android.webapp.container.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.widget.FrameLayout

import com.yy.android.lib.context.BaseActivity
import com.yy.android.yywebview.container.IYYWebViewContainer
import com.yy.android.yywebview.jsbridge.IYYJSBridge
import com.yy.android.yywebview.util.YYWebViewSimpleDownloadHelper
import com.yy.android.yywebview.util.YYWebViewSimpleFileChooseHelper
import com.yy.android.yywebview.util.YYWebViewUtils
import com.yy.android.yywebview.util.YYWebViewValueCallback
import com.yy.android.yywebview.webview.IYYWebView
import com.yy.android.yywebview.webview.download.DownloadRequestListener
import com.yy.android.yywebview.webview.download.DownloadRequestParams

abstract class YYBaseWebViewActivity : BaseActivity(), IYYWebViewContainer {

    /**
     * Set by onReceivedError and cleared by onPageStart, so isPageError reports only errors since
     * the most recent page start.
     */
    private var urlLoadedError = false

    private var fileChooseHelper: YYWebViewSimpleFileChooseHelper? = null
    private var customViewParent: FrameLayout? = null
    /**
     * Non-null exactly while a custom view is shown; isCustomViewShowing and onBackPressed test
     * it.
     */
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null

    abstract fun webAppContainerLayoutId(): Int

    override fun context(): Context {
        return this
    }

    override fun rootView(): View? {
        return window?.decorView?.findViewById(android.R.id.content)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A layout id of 0 or less leaves the content view unset here.
        if (webAppContainerLayoutId() > 0) {
            setContentView(webAppContainerLayoutId())
        }
    }

    override fun initWebView() {
        val webView: IYYWebView? = webView()
        // init runs before the scroll bar and download settings. Each download request gets its
        // own helper built from the request's URL, content disposition and MIME type.
        webView?.init(this)
        webView?.setVerticalScrollBarEnabled(false)
        webView?.setHorizontalScrollBarEnabled(false)
        webView?.setDownloadRequestListener(object : DownloadRequestListener {
            override fun onDownloadRequest(downloadRequest: DownloadRequestParams) {
                val helper = YYWebViewSimpleDownloadHelper(
                    this@YYBaseWebViewActivity,
                    downloadRequest.url,
                    downloadRequest.contentDisposition,
                    downloadRequest.mimetype
                )
                helper.download()
            }
        })
        webView?.let {
            onWebViewReady(it)
        }
    }

    override fun loadUrl(url: String) {
        webView()?.loadUrl(url)
    }

    override fun loadUrlWithHeaders(url: String, extraHeaders: Map<String, String>?) {
        webView()?.loadUrlWithHeaders(url, extraHeaders)
    }

    override fun reload() {
        webView()?.reload()
    }

    override fun getUrl(): String? {
        return webView()?.getUrl()
    }

    override fun registerJSBridge(jsBridge: IYYJSBridge) {
        webView()?.registerJSBridge(jsBridge)
    }

    override fun unregisterJSBridge(name: String) {
        webView()?.unregisterJSBridge(name)
    }

    override fun evaluateJavascript(js: String, callback: YYWebViewValueCallback<String>?) {
        webView()?.evaluateJavascript(js, callback)
    }

    override fun onPageStart(url: String?) {
        urlLoadedError = false
    }

    override fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {
        urlLoadedError = true
    }

    override fun isPageError(): Boolean {
        return urlLoadedError
    }

    override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
        // Hiding first notifies any earlier callback and clears full-screen, so a new show never
        // leaves the previous callback pending.
        onHideCustomView()
        // With a null view or callback, or a root that is not a ViewGroup, nothing new is shown,
        // though the previous view is already hidden.
        if (view != null && callback != null && rootView() is ViewGroup) {
            val rootView = rootView() as ViewGroup
            // The previous overlay, left GONE by onHideCustomView, is detached so only one overlay
            // sits on the root; runCatching ignores a failed removal.
            if (customViewParent != null) {
                runCatching {
                    rootView.removeView(customViewParent)
                }
            }
            customViewParent = FrameLayout(this)
            rootView.addView(customViewParent, ViewGroup.LayoutParams(-1, -1))
            customViewParent?.setBackgroundColor(Color.BLACK)
            customViewParent?.removeAllViews()
            customViewParent?.addView(view, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT))
            customViewCallback = callback
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    override fun onHideCustomView() {
        // Every step is null-safe, so calling this with nothing shown only clears the full-screen
        // flag. The callback is nulled after notifying it, so it fires once per show.
        customViewParent?.removeAllViews()
        customViewParent?.visibility = View.GONE
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
        window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun isCustomViewShowing(): Boolean {
        return customViewCallback != null
    }

    override fun onShowFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        // The helper is made on first use and kept, because onActivityResult forwards results to
        // this same reference.
        if (fileChooseHelper == null) {
            fileChooseHelper = YYWebViewSimpleFileChooseHelper(this)
        }
        fileChooseHelper?.onShowFileChooser(filePathCallback, fileChooserParams)
        // Returns true for every request, including null arguments, so the WebView never falls
        // back to its default chooser handling.
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If no chooser was ever opened, the helper is still null and the result is ignored here.
        fileChooseHelper?.handleFileChooserResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        webView()?.onResume()
    }

    override fun onPause() {
        super.onPause()
        webView()?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // super.onDestroy runs before the web view is torn down; destroyWebView receives null when
        // webView() has none.
        YYWebViewUtils.destroyWebView(webView())
    }

    override fun onBackPressed() {
        // Back first closes a showing custom view; only a later press reaches the default back
        // handling.
        if (customViewCallback != null) {
            onHideCustomView()
        } else {
            super.onBackPressed()
        }
    }
}
