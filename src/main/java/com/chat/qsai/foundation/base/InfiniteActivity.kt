/*
 * Base activity whose onCreate builds the TraceInfo the tracker reads through IYYTrackView. The
 * TraceInfo takes the page url and the "_from" intent extra and is stamped with AppContext's
 * activitiesNum and the creation time. The page id lives in that TraceInfo, so getPageId and
 * setPageId do nothing before onCreate. Loading is shown through one Runnable posted on the decor
 * view and one reused BaseLoadingDialog.
 */
package com.chat.qsai.foundation.base

import android.os.Bundle
import androidx.databinding.ViewDataBinding
import club.daltelio.baselibrary.model.TraceInfo
import club.daltelio.baselibrary.view.IYYTrackView
import com.yy.android.lib.context.BaseBindingActivity
import com.yy.android.lib.context.view.IBaseLoading
import com.yy.android.lib.context.view.dialog.BaseLoadingDialog
import com.yy.android.library.kit.util.applifecycle.AppContext

/**
 * The app's native screens: a data-binding activity that the tracker sees as a page and that
 * shows the loading dialog its web pages ask for.
 */
abstract class InfiniteActivity<B : ViewDataBinding> : BaseBindingActivity<B>(), IYYTrackView, IBaseLoading {

    private var _traceInfo: TraceInfo? = null
    private var loadingDialog: BaseLoadingDialog? = null
    private var pendingLoading: Runnable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _traceInfo = TraceInfo(pageUrl, from).apply {
            index = AppContext.lifecycle().activitiesNum
            showTime = System.currentTimeMillis()
        }
    }

    override fun getTraceInfo(): TraceInfo? = _traceInfo

    override fun getPageId(): String? = _traceInfo?.pageId

    override fun setPageId(pageId: String?) {
        _traceInfo?.pageId = pageId
    }

    override fun getPageName(): String? = javaClass.simpleName

    /**
     * Returns null unless a subclass overrides it; TraceInfo's url is whatever this gives when
     * onCreate runs.
     */
    override fun getPageUrl(): String? = null

    override fun setPageUrl(pageUrl: String?) {
    }

    override fun getFrom(): String? = intent?.getStringExtra("_from")

    /**
     * Shown after delay ms; a later call replaces a pending one.
     */
    override fun showLoading(title: String?, cancelable: Boolean, delay: Int) {
        pendingLoading?.let { window.decorView.removeCallbacks(it) }
        pendingLoading = Runnable {
            // Checked when the delay elapses, not when the show is scheduled, since the activity
            // may be finishing by then.
            if (isAlive) {
                (loadingDialog ?: BaseLoadingDialog(this, title).also { loadingDialog = it }).apply {
                    setLoadingTitle(title)
                    setCancelable(cancelable)
                    show()
                }
            }
        }.also { window.decorView.postDelayed(it, delay.toLong()) }
    }

    override fun hideLoading() {
        pendingLoading?.let { window.decorView.removeCallbacks(it) }
        pendingLoading = null
        loadingDialog?.dismiss()
    }
}
