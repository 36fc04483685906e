/*
 * Shows web app content inside a fragment and passes page-load callbacks to an optional
 * InfiniteWebLoadListener. It builds tracking info when the web view is ready. Loading requests go
 * to the hosting activity when that activity implements IBaseLoading; otherwise they do nothing.
 */
package com.chat.qsai.foundation.base

import club.daltelio.baselibrary.model.TraceInfo
import club.daltelio.baselibrary.view.IYYTrackView
import com.yy.android.lib.context.view.IBaseLoading
import com.yy.android.library.kit.util.applifecycle.AppContext
import com.yy.android.webapp.container.ui.YYDefaultWebAppFragment
import com.yy.android.yywebview.webview.IYYWebView

class InfiniteWebAppFragment : YYDefaultWebAppFragment(), IYYTrackView, IBaseLoading {
    private var _traceInfo: TraceInfo? = null
    private var _pageUrl: String? = null

    var loadListener: InfiniteWebLoadListener? = null

    override fun onProgressChanged(newProgress: Int) {
        super.onProgressChanged(newProgress)
        loadListener?.onProgressChanged(newProgress)
    }

    override fun onPageStart(url: String?) {
        super.onPageStart(url)
        loadListener?.onPageStart(url)
    }

    override fun onPageFinish(url: String?) {
        super.onPageFinish(url)
        loadListener?.onPageFinish(url)
    }

    override fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(errorCode, description, failingUrl)
        loadListener?.onReceivedError(errorCode, description, failingUrl)
    }
    override fun onWebViewReady(webView: IYYWebView) {
        super.onWebViewReady(webView)

        val param = webAppLauncherParams()
        // 数据打点
        _pageUrl = param?.url
        // Overwrites any URL given earlier to setPageUrl with the launcher URL; the trace takes
        // the "_from" argument, the activity count from AppContext and the ready time.
        _traceInfo = TraceInfo(_pageUrl, getFrom())
            .apply {

                index = AppContext.lifecycle().getActivitiesNum()
            }

        _traceInfo?.showTime = System.currentTimeMillis()
    }

    override fun getPageName(): String? {
        return null
    }

    /**
     * Reads the pageUrl property, which goes through getPageUrl, so this returns _pageUrl.
     */
    override fun getWebViewUrl(): String? {
        return pageUrl
    }

    override fun setPageUrl(pageUrl: String?) {
        _pageUrl = pageUrl
    }

    override fun getTraceInfo(): TraceInfo? {
        return _traceInfo
    }

    override fun getPageId(): String? {
        return _traceInfo?.pageId
    }

    override fun setPageId(pageId: String?) {

    }

    override fun getPageUrl(): String? {
        return _pageUrl
    }

    /**
     * Read from the fragment arguments; null when no arguments were set or the key is absent.
     */
    override fun getFrom(): String? {
        return arguments?.getString("_from")
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Delegates to the host activity; any Exception it throws is printed and not rethrown.
     */
    override fun hideLoading() {
        try {
            (activity as? IBaseLoading)?.hideLoading()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * @param cancelable 加载框是否可取消
     * @param delay 延迟多少毫秒显示loading 直接显示 传0即可
     * **/
    override fun showLoading(title: String?, cancelable: Boolean, delay: Int) {
        // Same delegation; with InfiniteWebAppActivity as the host, that activity's delay and its
        // cancel-on-hide counter apply.
        try {
            (activity as? IBaseLoading)?.showLoading(title, cancelable, delay)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
