/*
 * Runs a web app page inside a fragment: it reads launch parameters from the arguments, configures
 * native UI around the web view, binds a JS bridge, and loads the launch URL. Loading happens
 * either in onWebViewReady or, in lazy mode, on the first onFragmentShow. The shared flag
 * everLoadStarted makes sure only one of those paths starts the first load. initialLoaded blocks
 * pageResume/pagePause messages to the page until a page has finished loading once. EventBus
 * handlers forward emitted events to the page and reload the launch URL when offline resources
 * update.
 */
package com.yy.android.webapp.container.ui

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import com.yy.android.library.kit.util.FastClickJudge
import com.yy.android.library.kit.util.HardwareUtils
import com.yy.android.library.kit.util.callback.ValueCallback
import com.yy.android.library.kit.util.toast.T
import com.yy.android.webapp.R
import com.yy.android.webapp.YYWebApp
import com.yy.android.webapp.container.IYYWebAppContainer
import com.yy.android.webapp.container.YYHybridLaunchParams
import com.yy.android.webapp.jsbridge.YYJSBridge
import com.yy.android.webapp.jsbridge.basefunchandler.YYWebAppEmitEvent
import com.yy.android.webapp.jsbridge.protocol.YYJSBMsg
import com.yy.android.webapp.offline.YYOfflineDekUpdateEvent
import com.yy.android.webapp.offline.YYOfflineRequestInterceptor
import com.yy.android.webapp.util.YYWALogger
import com.yy.android.webapp.util.YYWAUtils
import com.yy.android.yywebview.webview.IYYWebView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * webApp Fragment，提供container能力
 */
abstract class YYWebAppFragment : YYBaseWebViewFragment(), IYYWebAppContainer {
    /**
     * 页面启动参数
     */
    private var launchParams: YYHybridLaunchParams? = null

    /**
     * 针对初次加载启动，是否为懒加载模式，即只有当页面被展示的时候才发起load
     */
    private var lazyLoad = false

    /**
     * 页面是否已经加载完成
     */
    private var initialLoaded = false

    /**
     * 页面是否加载过了（发起了加载loadUrl操作,使用isPageError判断页面是否加载成功）
     */
    private var everLoadStarted = false

    /**
     * 记录关键时间戳，用于输出关键阶段加载时间埋点
     */
    private var timeMilestone: Long = 0

    /**
     * One bridge per fragment instance: it is bound to this container in doAfterView, registered
     * on the web view in onWebViewReady, and destroyed in onDestroyView.
     */
    private val jsBridge = YYJSBridge()

    // ------------小程序容器生命周期------------

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reset on every view creation so a recreated view loads its URL again. The timestamp
        // starts the initWebView timing that onWebViewReady logs.
        initialLoaded = false
        everLoadStarted = false
        timeMilestone = System.currentTimeMillis()

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun doAfterView() {
        jsBridge.bindContainer(this)
        // If the arguments carry no launchParams, lazyLoad stays false, the native UI is left
        // unconfigured, and onWebViewReady has no URL to load.
        launchParams = arguments?.getParcelable("launchParams")
        launchParams?.let { params ->
            lazyLoad = params._lazyLoad
            initNativeUI(params)
        }

        // Runs after launchParams and lazyLoad are set, both of which onWebViewReady reads.
        initWebView()
    }

    /**
     * 根据启动参数初始化native UI相关
     *
     * @param launchParams 启动参数
     */
    private fun initNativeUI(launchParams: YYHybridLaunchParams) {
        containerErrorPage()?.errorPageRefreshView()?.setOnClickListener {
            // Repeated taps are dropped; a reload only happens with a network, otherwise a toast
            // is shown.
            if (!FastClickJudge.isFastDoubleClick()) {
                if (HardwareUtils.isNetworkAvailable(requireActivity())) {
                    reload()
                } else {
                    // 弹吐丝
                    T.s(getString(R.string.mxwa_check_network))
                }
            }
        }

        // 下拉刷新相关初始化
        containerSRL()?.isEnabled = launchParams.enablePullDownRefresh
        // A pull sends a "pullDownRefresh" request to the page; this listener never finishes the
        // refresh itself.
        containerSRL()?.setEnableRefresh(launchParams.enablePullDownRefresh)
        containerSRL()?.setOnRefreshListener {
            webView()?.let {
                nativeCallJS(YYJSBMsg.buildRequestMsg(it, "pullDownRefresh"))
            }
        }

        // 返回按钮相关初始化
        if (launchParams._forceHideBack) {
            containerSafeBackView()?.visibility = View.GONE
        }

        /**
         * 透明导航栏相关初始化
         * 1. 依据安全区域模式判断是否展示statusBar，因为沉浸模式不需要通过native绘制占位的statusBar
         * 2. 依据statusBarBackgroundColor变更statusBar（透明导航栏配置为minipro实现）的背景色
         */
        if (launchParams.isNavigationStyleSafeArea) {
            containerStatusBar()?.visibility = View.VISIBLE
        } else {
            containerStatusBar()?.visibility = View.GONE
        }
        // The color is applied only when the status bar is visible, that is, in safe-area mode. An
        // unparseable value such as "blue1" throws and is ignored, keeping the layout's
        // background.
        if (!TextUtils.isEmpty(launchParams.statusBarBackgroundColor)) {
            if (containerStatusBar()?.visibility == View.VISIBLE) {
                try {
                    containerStatusBar()?.setBackgroundColor(Color.parseColor(launchParams.statusBarBackgroundColor))
                } catch (e: Exception) {
                    // 颜色格式非法时忽略
                }
            }
        }
    }

    /**
     * 处理返回事件，返回行为为后退且webView可后退时由webView后退
     *
     * @return 是否已处理
     */
    fun webHandleBackPressed(): Boolean {
        // Returns true only when the back behavior is "back" and the web view has history to go
        // back to; any other case, including null params, returns false so the caller handles back
        // itself.
        launchParams?.let {
            if (it.isBackBehaviorBack) {
                val view = webView()
                if (view != null && view.canGoBack()) {
                    view.goBack()
                    return true
                }
            }
        }
        return false
    }

    // ------------小程序生命周期------------

    override fun onWebViewReady(webView: IYYWebView) {
        // Registered first, so the bridge's viewId is the id of the web view the page gets.
        webView.registerJSBridge(jsBridge)
        // The bridge receives the launch parameters only after it is registered on this web view.
        jsBridge.prepareParams(launchParams)
        webView.setExtraRequestInterceptor(YYOfflineRequestInterceptor(this, webView))
        // Logs the time since onCreateView, then restarts the timer so onPageFinish can log HTML
        // load time.
        YYWALogger.i("loadUrl ---  initWebView cost time = ${System.currentTimeMillis() - timeMilestone}ms")
        timeMilestone = System.currentTimeMillis()
        // In non-lazy mode the load starts here. The everLoadStarted check keeps it from loading
        // twice if onFragmentShow has already started a load.
        if (!lazyLoad && !everLoadStarted) {
            // 检测下是否初次被展示，并且设置了非懒加载模式，才会直接在初始化的时候进行页面load
            launchParams?.url?.let {
                loadUrl(it)
            }
        }
    }

    override fun loadUrl(url: String) {
        super.loadUrl(url)

        // Set after every load, including the offline-update reload, so neither initial-load path
        // runs again for this view.
        everLoadStarted = true
    }

    override fun onFragmentShow() {
        super.onFragmentShow()

        // In lazy mode the first show starts the load; later shows skip it because everLoadStarted
        // is then true.
        if (lazyLoad && !everLoadStarted) {
            // 检测下是否初次被展示，并且设置了懒加载模式，才会在被fragment切换显示的时候进行页面的load
            launchParams?.url?.let {
                loadUrl(it)
            }
        }

        launchParams?.let {
            if (!it._outUrl) {
                // 外链的发onResume不处理
                // 页面加载完成过才通知
                if (initialLoaded) {
                    // runCatching swallows any exception from building or sending the message,
                    // including a null from webView()!!. The viewId tells the page which view
                    // resumed.
                    webView()?.runCatching {
                        val params = ArrayMap<String, Any?>().also {
                            it["viewId"] = jsBridge.viewId
                        }
                        nativeCallJS(YYJSBMsg.buildRequestMsg(webView()!!, "pageResume", params))
                    }
                }
            }
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()

        launchParams?.let {
            if (!it._outUrl) {
                // 外链的发onPause不处理
                if (initialLoaded) {
                    // 页面加载完成过才通知
                    webView()?.runCatching {
                        val params = ArrayMap<String, Any?>().also {
                            it["viewId"] = jsBridge.viewId
                        }
                        // Same guards as pageResume: outside links and pages that have not
                        // finished loading get no pause message.
                        nativeCallJS(YYJSBMsg.buildRequestMsg(webView()!!, "pagePause", params))
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The bridge is destroyed before the web view it was registered on.
        jsBridge.destroy()
        webView()?.destroy()
    }

    // ================= webView回调处理 ========================

    override fun onPageStart(url: String?) {
        super.onPageStart(url)

        containerErrorPage()?.errorPageHide()

        // The timer is reset only when a page starts before any loadUrl from this fragment.
        if (!everLoadStarted) {
            timeMilestone = System.currentTimeMillis()
        }
    }

    override fun onPageFinish(url: String?) {
        // The UMD script is injected only when the load did not end in an error.
        if (webView() != null && !isPageError()) {
            jsBridge.injectUMDJavaScript()
        }

        // The HTML load time is logged once per view. For example, a timer set at 1000 and a
        // finish at 1800 logs 800ms. Setting -1 then skips later finishes, and initialLoaded
        // becomes true even after an error.
        if (timeMilestone > 0 && !initialLoaded) {
            YYWALogger.i("loadUrl ---  load html cost time = ${System.currentTimeMillis() - timeMilestone}ms")
            timeMilestone = -1
        }
        initialLoaded = true

        // vConsole is injected on every finish while the global flag is on, but only into an
        // Android WebView.
        if (YYWebApp.globalWebAppConfig.vConsole) {
            // 需要进行vconsole的注入
            val webview = webView()
            if (webview is WebView) {
                YYWAUtils.injectVConsole(webview)
            }
        }
    }

    override fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(errorCode, description, failingUrl)

        // The error page stays until the next onPageStart hides it, for example after a reload
        // from the refresh button.
        containerErrorPage()?.errorPageShow()
    }

    override fun onProgressChanged(newProgress: Int) {
        // 不处理
    }

    override fun onReceivedTitle(title: String?) {
        // 不处理
    }

    // ================= webApp容器接口实现 ========================

    override fun webAppLauncherParams(): YYHybridLaunchParams? {
        return launchParams
    }

    override fun putPopToParams(params: Any?) {
        // 不处理
    }

    override fun jsBridge(): YYJSBridge {
        return jsBridge
    }

    // ================= Helper ========================

    /**
     * 主动进行JS回调，发送通道消息，通道消息会携带对应的原始请求消息
     *
     * @param msg 通道消息
     * @param callback script执行回调
     */
    fun nativeCallJS(msg: YYJSBMsg, callback: ValueCallback<YYJSBMsg>? = null) {
        // The callback is optional; with null, the message is sent with no result handling.
        jsBridge.nativeCallJS(msg, callback)
    }

    /**
     * 主动进行JS事件下发
     *
     * @param msg 携带事件名称和数据的完整msg
     */
    fun nativeCallJS(msg: YYJSBMsg) {
        nativeCallJS(msg, null)
    }

    // ================= 事件处理 ========================

    /**
     * 下发的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: YYWebAppEmitEvent) {
        // An event is delivered unless it came from this same view and includeSelf is false, so by
        // default a page does not receive its own broadcast. The bridge's web view is used rather
        // than webView().
        if (event.params.includeSelf || !TextUtils.equals(event.fromViewId, jsBridge.viewId)) {
            val webView = jsBridge.webView
            val eventName = event.params.event
            if (webView != null && !TextUtils.isEmpty(eventName)) {
                // 按原数据直接下发
                nativeCallJS(YYJSBMsg.buildRequestMsg(webView, eventName!!, event.params.data))
            }
        }
    }

    /**
     * 离线资源更新时触发
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: YYOfflineDekUpdateEvent) {
        // Any exception during the reload is printed and otherwise ignored.
        try {
            YYWALogger.i("receive YYOfflineDekUpdateEvent, viewId = ${jsBridge.viewId} ")
            // 重新加载启动url，以使用新的离线资源
            launchParams?.url?.let { url ->
                if (!TextUtils.isEmpty(url)) {
                    val host = Uri.parse(url).host
                    YYWALogger.i("receive YYOfflineDekUpdateEvent, viewId = ${jsBridge.viewId} now host = $host now id = ${jsBridge.miniAppId}")
                    webView()?.let {
                        if (it is WebView) {
                            // Stops and clears the current page and history, so back navigation
                            // cannot return to content built from the old resources.
                            it.stopLoading()
                            it.clearView()
                            it.clearHistory()
                        }
                    }
                    // Reloads even when the web view is not an Android WebView; in that case only
                    // the clearing steps are skipped.
                    loadUrl(url)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
