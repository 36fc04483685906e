/*
 * Hosts a web view that a subclass supplies through webView(), and implements the container
 * contract mostly by forwarding load, URL, JS bridge and script calls to that view. The subclass
 * gives the layout id, which onCreateView inflates, and doAfterView, which runs once the activity
 * is created. initWebView connects the view to this fragment and a download listener, then calls
 * onWebViewReady. Shared state tracks whether the current page failed, any full-screen custom view
 * overlay with its callback, and a file-chooser helper that also receives activity results.
 * Visibility changes pause or resume the view, and onDestroyView destroys it.
 */
package com.yy.android.webapp.container.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.widget.FrameLayout

import com.yy.android.lib.context.BaseFragment
import com.yy.android.yywebview.container.IYYWebViewContainer
import com.yy.android.yywebview.jsbridge.IYYJSBridge
import com.yy.android.yywebview.util.YYWebViewSimpleDownloadHelper
import com.yy.android.yywebview.util.YYWebViewSimpleFileChooseHelper
import com.yy.android.yywebview.util.YYWebViewUtils
import com.yy.android.yywebview.util.YYWebViewValueCallback
import com.yy.android.yywebview.webview.IYYWebView
import com.yy.android.yywebview.webview.download.DownloadRequestListener
import com.yy.android.yywebview.webview.download.DownloadRequestParams

/**
 * WebViewFragment基础基类
 */
abstract class YYBaseWebViewFragment : BaseFragment(), IYYWebViewContainer {

    /**
     * The overlay covers the whole root while a custom view is shown; a non-null callback is what
     * isCustomViewShowing reports as showing.
     */
    private var customViewParent: FrameLayout? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null

    /**
     * Made on the first file-chooser request and kept, so onActivityResult reaches the same helper
     * that started the chooser.
     */
    private var fileChooseHelper: YYWebViewSimpleFileChooseHelper? = null

    /**
     * Cleared at each page start and set by onReceivedError, so isPageError describes only the
     * latest load.
     */
    private var urlLoadedError = false

    // 视图创建完成后调用
    abstract fun doAfterView()

    abstract fun webAppContainerLayoutId(): Int


    /**
     * attachToRoot is false because the fragment manager attaches the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(webAppContainerLayoutId(), container, false)
    }

    /**
     * doAfterView runs here, after onCreateView, so subclasses can already find views in the
     * inflated layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        doAfterView()
    }

    override fun context(): Context? {
        return context
    }

    override fun rootView(): View? {
        return view
    }

    override fun initWebView() {
        // WebView 相关初始化
        val webView: IYYWebView? = webView()
        // The fragment passes itself as the callback.
        webView?.init(this)
        webView?.setVerticalScrollBarEnabled(false)
        webView?.setHorizontalScrollBarEnabled(false)

        // Downloads are handed to the simple helper with the hosting activity; a request arriving
        // while the fragment has no activity is dropped.
        webView?.setDownloadRequestListener(object : DownloadRequestListener {
            override fun onDownloadRequest(downloadRequest: DownloadRequestParams) {
                if (activity != null) {
                    YYWebViewSimpleDownloadHelper(
                            activity!!,
                            downloadRequest.url,
                            downloadRequest.contentDisposition,
                            downloadRequest.mimetype
                    ).download()
                }
            }

        })

        // Runs only when webView() returned a view, and only after the scroll bars and download
        // listener are set.
        webView?.let { onWebViewReady(it) }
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
        // 页面加载失败
        urlLoadedError = true
    }

    override fun isPageError(): Boolean {
        return urlLoadedError
    }

    override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
        // Any earlier custom view is hidden first, so its callback hears onCustomViewHidden before
        // a new one replaces it.
        onHideCustomView()

        // If any check fails, nothing is shown and the callback is not stored, so
        // isCustomViewShowing stays false.
        if (context != null && view != null && callback != null && rootView() is ViewGroup) {
            val parent = rootView() as ViewGroup
            // The old overlay is detached before a new one is built; errors from the removal are
            // ignored.
            if (customViewParent != null) {
                try {
                    parent.removeView(customViewParent)
                } catch (e: Throwable) {
                }
            }
            // Clickable, so touches on the overlay do not fall through to the page below.
            customViewParent = FrameLayout(requireContext()).apply {
                isClickable = true
            }
            // Added last at match-parent size, so it is drawn above the rest of the root.
            parent.addView(
                    customViewParent,
                    ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            customViewParent?.setBackgroundColor(Color.BLACK)
            customViewParent?.removeAllViews()
            customViewParent?.addView(view, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            ))
            customViewCallback = callback
        }

    }

    /**
     * The overlay is emptied and hidden but stays attached until the next onShowCustomView removes
     * it.
     */
    override fun onHideCustomView() {
        customViewParent?.removeAllViews()
        customViewParent?.visibility = View.GONE

        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
    }

    override fun isCustomViewShowing(): Boolean {
        return customViewCallback != null
    }

    /**
     * Returning true in all cases tells the WebView the request is taken; the helper then owns
     * filePathCallback.
     */
    override fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
        if (fileChooseHelper == null) {
            fileChooseHelper = YYWebViewSimpleFileChooseHelper(this)
        }
        fileChooseHelper?.onShowFileChooser(filePathCallback, fileChooserParams)
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fileChooseHelper?.handleFileChooserResult(requestCode, resultCode, data)
    }

    /**
     * Pausing and resuming follow onFragmentShow and onFragmentHide from BaseFragment.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()

        webView()?.onResume()
    }

    override fun onFragmentHide() {
        super.onFragmentHide()

        webView()?.onPause()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view is looked up again after super.onDestroyView and passed to the utility for
        // teardown.
        YYWebViewUtils.destroyWebView(webView())

    }
}
