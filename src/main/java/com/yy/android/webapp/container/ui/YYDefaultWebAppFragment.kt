/*
 * Supplies the concrete layout and view lookups for the web app container whose loading and bridge
 * logic lives in YYWebAppFragment. Each accessor looks up its view by id in the fragment's current
 * root view. Each one returns null when no view exists yet or it has been torn down. Callers in
 * the base class use safe calls, so a missing view skips that step instead of failing.
 */
package com.yy.android.webapp.container.ui

import android.view.View
import android.widget.ImageView

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.yy.android.library.kit.widget.StatusBarFillView
import com.yy.android.webapp.R
import com.yy.android.webapp.container.ui.components.IYYWebAppContainerChatBar
import com.yy.android.webapp.container.ui.components.IYYWebAppContainerErrorPage
import com.yy.android.webapp.container.ui.components.IYYWebAppContainerNavBar
import com.yy.android.webapp.container.ui.components.YYWADefaultContainerChatBar
import com.yy.android.webapp.container.ui.components.YYWADefaultContainerErrorPage
import com.yy.android.yywebview.webview.IYYWebView
import com.yy.android.yywebview.webview.YYWebView

/**
 * 系统默认小程序容器实现
 */
open class YYDefaultWebAppFragment : YYWebAppFragment() {

    override fun webAppContainerLayoutId(): Int {
        return R.layout.mxwa_fragment_mxhybrid
    }

    /**
     * The lookup is cast to YYWebView but exposed as IYYWebView, so the base class sees only the
     * interface.
     */
    override fun webView(): IYYWebView? {
        return view?.findViewById<YYWebView>(R.id.mxHybridWebview)
    }

    override fun containerSafeBackView(): ImageView? {
        return view?.findViewById(R.id.mxHybridLoadingBack)
    }

    override fun containerSRL(): SmartRefreshLayout? {
        return view?.findViewById(R.id.mxHybridSRL)
    }

    override fun containerChatBar(): IYYWebAppContainerChatBar? {
        // The view is looked up as the default chat bar class and returned through the chat bar
        // interface it implements.
        return view?.findViewById<YYWADefaultContainerChatBar>(R.id.mxChatBar)
    }

    override fun containerStatusBar(): View? {
        return view?.findViewById<StatusBarFillView>(R.id.mxHybridStatusBar)
    }

    override fun containerErrorPage(): IYYWebAppContainerErrorPage? {
        return view?.findViewById<YYWADefaultContainerErrorPage>(R.id.mxHybridError)
    }

    /**
     * Always null, so this layout provides no navigation bar component.
     */
    override fun containerNavBar(): IYYWebAppContainerNavBar? {
        return null
    }

    /**
     * Adds nothing beyond the base teardown, which already unbinds the bridge and destroys the web
     * view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
