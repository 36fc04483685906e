/*
 * Hosts a web app screen that passes page-load callbacks to an optional InfiniteWebLoadListener,
 * builds tracking info once the web view is ready, and shows a loading dialog after an optional
 * delay. The tracking getters return null until onWebViewReady runs. A counter links showLoading
 * to hideLoading: each request raises it, hideLoading sets it to zero, and a delayed show displays
 * only if the counter is still above zero when it fires.
 */
package com.chat.qsai.foundation.base

import android.os.Bundle
import android.util.Log
import club.daltelio.baselibrary.model.TraceInfo
import club.daltelio.baselibrary.view.IYYTrackView
import com.yy.android.lib.context.view.IBaseLoading
import com.yy.android.lib.context.view.dialog.BaseLoadingDialog
import com.yy.android.library.kit.util.applifecycle.AppContext
import com.yy.android.library.kit.util.rxjava.ValueObserver
import com.yy.android.webapp.container.ui.YYDefaultWebAppActivity
import com.yy.android.yywebview.webview.IYYWebView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class InfiniteWebAppActivity : YYDefaultWebAppActivity(), IYYTrackView, IBaseLoading {

    /**
     * Created in onWebViewReady; until then getTraceInfo and getPageId return null and setPageId
     * does nothing.
     */
    private var _traceInfo: TraceInfo? = null
    private var _pageUrl: String? = null
    private var loadingDialog: BaseLoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e("==kang", "InfiniteWebAppActivity onCreate")
    }

    /**
     * Each web callback below runs the base class first and then this listener, if one is set.
     */
    var loadListener: InfiniteWebLoadListener? = null

    override fun onWebViewReady(webView: IYYWebView) {
        super.onWebViewReady(webView)

        val param = webAppLauncherParams()
        // 数据打点
        _pageUrl = param?.url
        // The trace records the launcher URL, the "_from" intent extra, the activity count from
        // AppContext as index, and the moment the web view became ready as showTime.
        _traceInfo = TraceInfo(_pageUrl, getFrom())
            .apply {

                index = AppContext.lifecycle().getActivitiesNum()
            }

        _traceInfo?.showTime = System.currentTimeMillis()
    }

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

    override fun getPageName(): String? {
        return null
    }

    override fun getWebViewUrl(): String? {
        return pageUrl
    }

    override fun getTraceInfo(): TraceInfo? {
        return _traceInfo
    }

    override fun getPageId(): String? {
        return _traceInfo?.pageId
    }

    override fun setPageUrl(pageUrl: String?) {

    }

    override fun setPageId(pageId: String?) {
        _traceInfo?.pageId = pageId
    }

    override fun getPageUrl(): String? {
        return _pageUrl
    }

    override fun getFrom(): String? {
        return intent?.getStringExtra("_from")
    }

    /**
     * Counts showLoading requests made since the last display or hide; both hideLoading and a
     * display reset it to 0.
     */
    private var showLoadingTimes = 0
    override fun hideLoading() {
        showLoadingTimes = 0
        loadingDialog?.dismiss()
    }

    fun showLoading() {
        showLoading(null, false, 500)
    }

    /**
     * @param cancelable 加载框是否可取消
     * @param delay 延迟多少毫秒显示loading 直接显示 传0即可
     * **/
    override fun showLoading(title: String?, cancelable: Boolean, delay: Int) {
        // Each call is counted so that a later hideLoading can cancel it before its delay ends.
        showLoadingTimes++
        val map = linkedMapOf<String, Any?>().apply {
            put("title", title)
            put("cancelable", cancelable)
        }

        // The arguments travel as a map through the delayed stream and are read back on the main
        // thread, where the dialog is built.
        Observable.just(map)
            .delay(delay.toLong(), TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .safeSubscribe(object : ValueObserver<LinkedHashMap<String, Any?>>() {
                override fun onResult(t: LinkedHashMap<String, Any?>?) {
                    // Drops the result if the screen is no longer alive when the delay ends.
                    if (!isAlive)
                        return
                    t?.let {
                        val title = it["title"] as String?
                        val cancelable = it["cancelable"] as Boolean
                        showLoadingView(title, cancelable)
                    }
                }
            })
    }

    private fun showLoadingView(title: String?, isCancelable: Boolean) {
        if (!isAlive) {
            return
        }

        // Skipped if hideLoading ran during the delay or an earlier request already displayed;
        // e.g. showLoading with 500 ms then hideLoading at 200 ms leaves the counter at 0, so
        // nothing shows.
        if (showLoadingTimes == 0) return
        showLoadingTimes = 0

        // One dialog is reused; later calls only update its title.
        if (loadingDialog == null) {
            loadingDialog = BaseLoadingDialog(this, title)
        } else {
            loadingDialog?.setLoadingTitle(title)
        }
        loadingDialog?.setCancelable(isCancelable)
        loadingDialog?.show()
    }

}
