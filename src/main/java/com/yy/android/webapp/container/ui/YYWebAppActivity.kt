/*
 * An abstract Activity that hosts one hybrid web page described by a YYHybridLaunchParams read
 * from the intent: it styles the native status bar, nav bar, error page and pull-to-refresh from
 * those params, then loads the URL once the base class reports the web view ready. Native input
 * (back, title tap, more and refresh gestures, pause and restart) and incoming EventBus events
 * become YYJSBMsg requests sent through the single jsBridge. Methods share three pieces of state:
 * launchParams, where null means the activity finishes; popToParams, which the next restart
 * consumes; and timeMilestone, which drives the load-timing logs. Subclasses supply doAfterView,
 * which runs at the end of onCreate after initWebView.
 */
package com.yy.android.webapp.container.ui

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import android.view.View
import android.webkit.WebView
import androidx.core.content.ContextCompat
import com.yy.android.library.kit.util.FastClickJudge
import com.yy.android.library.kit.util.HardwareUtils
import com.yy.android.library.kit.util.ScreenUtil
import com.yy.android.library.kit.util.callback.ValueCallback
import com.yy.android.library.kit.util.toast.T
import com.yy.android.webapp.R
import com.yy.android.webapp.YYWebApp
import com.yy.android.webapp.container.IYYWebAppContainer
import com.yy.android.webapp.container.YYHybridLaunchParams
import com.yy.android.webapp.container.YYHybridVoiceCallParams
import com.yy.android.webapp.jsbridge.YYJSBridge
import com.yy.android.webapp.jsbridge.basefunchandler.YYWebAppAudioResultEvent
import com.yy.android.webapp.jsbridge.basefunchandler.YYWebAppEmitEvent
import com.yy.android.webapp.jsbridge.basefunchandler.YYWebAudioPlayFinishEvent
import com.yy.android.webapp.jsbridge.protocol.YYJSBMsg
import com.yy.android.webapp.offline.YYOfflineDekUpdateEvent
import com.yy.android.webapp.offline.YYOfflineRequestInterceptor
import com.yy.android.webapp.util.YYWALogger
import com.yy.android.webapp.util.YYWAUtils
import com.yy.android.yywebview.webview.IYYWebView

abstract class YYWebAppActivity : YYBaseWebViewActivity(), IYYWebAppContainer {
    
    /**
     * Start time for the two timing logs. onWebViewReady resets it, and onPageFinish sets it to
     * -1, so the HTML load cost is logged only once after each reset.
     */
    private var timeMilestone = 0L
    
    /**
     * Implicit intent action, sent with CATEGORY_DEFAULT, that the voice-call button uses to start
     * another screen.
     */
    private val ACTION_DATA = "com.chat.qsai.business.main.VoiceCall"
    
    /**
     * nullable, 如果为null, 说明启动参数错误 ， Activity会关闭
     */
    private var launchParams: YYHybridLaunchParams? = null
    
    
    /**
     * 下次 pageResume 时传给 H5
     */
    private var popToParams: Any? = null
    
    
    /**
     * Bound to this container in onCreate and destroyed in onDestroy; every native-to-page message
     * in this class goes through it.
     */
    private val jsBridge = YYJSBridge()
    
    /**
     * Both failure branches still call super.onCreate before finish(), as Android requires. The
     * status bar is configured before super.onCreate only in the valid branch. initWebView and
     * doAfterView run in every branch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.e("==dev22","YYWebAppActivity onCreate")
        timeMilestone = System.currentTimeMillis()
        jsBridge.bindContainer(this)
        // The safe cast yields null when the extra is missing or has another type, which takes the
        // finish path below.
        launchParams =
            (intent.getParcelableExtra("launchParams") as? YYHybridLaunchParams)
        if (launchParams == null) {
            super.onCreate(savedInstanceState)
            finish()
        } else {
            if (TextUtils.isEmpty(launchParams!!.url)) {
                super.onCreate(savedInstanceState)
                finish()
            } else {
                // The third argument is the negation of isNavigationBarTextStyleWhite. The ?: true
                // fallback is unreachable here because launchParams was checked for null.
                ScreenUtil.setStatusBarOverWindow(this, false, launchParams?.let { !it.isNavigationBarTextStyleWhite } ?: true)
                super.onCreate(savedInstanceState)
            }
        }
        launchParams?.let { initNativeUI(it) }
        initWebView()
        doAfterView()
    }
    
    abstract fun doAfterView()
    
    private fun initNativeUI(params: YYHybridLaunchParams) {
        containerSafeBackView()?.apply {
            setOnClickListener {
                onBackPressed()
            }
            visibility = if (params.isNavigationStyleCustom) View.VISIBLE else View.GONE
        }
        // Ignores fast double taps. Without a network it only shows a toast; otherwise it reloads,
        // and onPageStart then hides the error page.
        containerErrorPage()?.errorPageRefreshView()?.setOnClickListener {
            if (FastClickJudge.isFastDoubleClick()) {
                return@setOnClickListener
            }
            if (!HardwareUtils.isNetworkAvailable(this)) {
                T.s(getString(R.string.mxwa_check_network))
            } else reload()
        }
        if (params.isNavigationBarTextStyleWhite) {//statusBar 字色也是白色
            containerNavBar()?.navBarBackView()?.setImageResource(R.drawable.style_common_back_white)
            containerNavBar()?.navBarTitleView()?.setTextColor(Color.WHITE)
        } else {
            containerNavBar()?.navBarBackView()?.setImageResource(R.drawable.style_common_back)
            containerNavBar()?.navBarTitleView()
                ?.setTextColor(ContextCompat.getColor(this, R.color.mxwa_nav_title_color))
        }
        containerNavBar()?.navBarBackView()?.setOnClickListener {
            onBackPressed()
        }
        // The started screen receives the launch URL as the bot_url extra.
        containerNavBar()?.navBarVoiceCallView()?.let {
            it.setOnClickListener {
                var intent = Intent()
                intent.action = ACTION_DATA
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.putExtra("bot_url", launchParams?.url)
                startActivity(intent)
            }
        }
        containerNavBar()?.navBarMoreView()?.let {
            it.setOnClickListener {
                // Asks the page to handle the more button by sending the "onChatMoreClick"
                // request.
                webView()?.let { nativeCallJS(YYJSBMsg.buildRequestMsg(it, "onChatMoreClick")) }
            }
        }
        containerNavBar()?.navBarTitleView()?.text = params.title

        if (params.isNavigationStyleNative) {
            containerNavBar()?.navBarShow()
        } else {
            containerNavBar()?.navBarHide()
        }

        if (params.isNavigationStyleSafeArea) {
            containerStatusBar()?.visibility = View.VISIBLE
        } else {
            containerStatusBar()?.visibility = View.GONE
        }
        // The colour is applied only when the safe-area status bar is visible. A string
        // Color.parseColor rejects, such as "#12", throws, is ignored, and leaves the existing
        // background.
        if (!TextUtils.isEmpty(params.statusBarBackgroundColor)) {
            containerStatusBar()?.takeIf {
                it.visibility == View.VISIBLE
            }?.let {
                try {
                    it.setBackgroundColor(Color.parseColor(params.statusBarBackgroundColor))
                } catch (ignore: Exception) {

                }
            }
        }

        containerNavBar()?.navBarTitleView()?.setOnClickListener {
            webView()?.let {
                val msg = YYJSBMsg.buildRequestMsg(it, "titleClick")
                nativeCallJS(msg)
            }
        }
        // bgColor stays null when parsing fails, so the nav bar keeps its current background.
        if (!TextUtils.isEmpty(params.navigationBarBackgroundColor)) {
            var bgColor: Int? = null
            try {
                bgColor = Color.parseColor(params.navigationBarBackgroundColor)
            } catch (ignore: Exception) {

            }
            if (bgColor != null) {
                containerNavBar()?.navBarSetBgColor(bgColor)
            }
        }

        // Both switches follow the same flag. Each pull sends "pullDownRefresh" to the page, and
        // nothing here ends the refreshing state.
        containerSRL()?.setEnabled(params.enablePullDownRefresh)
        containerSRL()?.setEnableRefresh(params.enablePullDownRefresh)
        containerSRL()?.setOnRefreshListener {
            webView()?.let {
                val msg = YYJSBMsg.buildRequestMsg(it, "pullDownRefresh")
                nativeCallJS(msg)
            }

        }

        // Runs last so it overrides the visibility set above. The nav back view becomes INVISIBLE,
        // keeping its layout space, while the safe back view becomes GONE.
        if (params._forceHideBack) {
            containerSafeBackView()?.visibility = View.GONE
            containerNavBar()?.navBarBackView()?.visibility = View.INVISIBLE
        }
    }

    @JvmOverloads
    fun nativeCallJS(msg: YYJSBMsg, callback: ValueCallback<YYJSBMsg>? = null) {
        jsBridge.nativeCallJS(msg, callback)
    }
    
    override fun onWebViewReady(webView: IYYWebView) {
        // Registered first, so the bridge's viewId is the id of the web view the page gets.
        webView.registerJSBridge(jsBridge)
        // Runs after registration, so the bridge already knows its web view when it takes the
        // launch params.
        jsBridge.prepareParams(launchParams)
        // Installed before loadUrl so the first page request already passes through the offline
        // interceptor.
        webView.setExtraRequestInterceptor(YYOfflineRequestInterceptor(this, webView))
        YYWALogger.i("loadUrl ---  initWebView cost time = ${System.currentTimeMillis() - timeMilestone}ms")
        timeMilestone = System.currentTimeMillis()
        launchParams?.url?.let { loadUrl(it) }
    }
    
    override fun onProgressChanged(newProgress: Int) {
    
    }
    
    /**
     * onRestart fires only when returning from a stopped state, never on the first launch.
     * popToParams is read and cleared before the message is built, so each stored value is
     * delivered at most once, and it is lost if building or sending throws. runCatching swallows
     * those errors. Pages whose launch params set _outUrl get no pageResume.
     */
    override fun onRestart() {
        super.onRestart()
        launchParams?.let {
            if (!it._outUrl) {
                webView()?.let {
                    runCatching {
                        val params = ArrayMap<String, Any?>()
                        params["viewId"] = jsBridge.viewId
                        params["data"] = popToParams.also {
                            popToParams = null
                        }
                        val msg = YYJSBMsg.buildRequestMsg(it, "pageResume", params)
                        nativeCallJS(msg)
                    }
                }
            }
        }
    }
    
    /**
     * Pairs with the pageResume sent from onRestart, sent under the same _outUrl condition with
     * the same viewId field.
     */
    override fun onPause() {
        super.onPause()
        launchParams?.let {
            if (!it._outUrl) {
                webView()?.let {
                    runCatching {
                        val params = ArrayMap<String, Any?>()
                        params["viewId"] = jsBridge.viewId
                        val msg = YYJSBMsg.buildRequestMsg(it, "pagePause", params)
                        nativeCallJS(msg)
                    }
                }
            }
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // Resets the buttons that a YYHybridVoiceCallParams event may have shown, before the
        // bridge is destroyed.
        containerNavBar()?.navBarVoiceCallView()?.visibility = View.GONE
        containerNavBar()?.navBarMoreView()?.visibility = View.GONE
        jsBridge.destroy()
    }
    
    /**
     * Order of checks: a showing custom view, then missing params or an error page, then
     * interceptBack, then isBackBehaviorBack. Only the interceptBack path lets the page veto
     * closing.
     */
    override fun onBackPressed() {
        if (isCustomViewShowing()) {
            super.onBackPressed()
        } else {
            val webView = webView()
            val launchParams = this.launchParams
            if (launchParams == null || isPageError()) {
                super.onBackPressed()
            } else {
                if (launchParams.interceptBack) {
                    if (webView != null) {
                        // The page answers asynchronously. For example, a reply with prevent=true
                        // keeps the activity open, while a missing or non-Boolean prevent makes
                        // the cast throw, leaves prevent false, and closes it.
                        nativeCallJS(
                            YYJSBMsg.buildRequestMsg(webView()!!, "back"),
                            object : ValueCallback<YYJSBMsg> {
                                override fun onResult(value: YYJSBMsg) {
                                    var prevent = false
                                    try {
                                        prevent =
                                            value.parsedParamsMap["prevent"] as Boolean
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    if (!prevent) {
                                        super@YYWebAppActivity.onBackPressed()
                                    }
                                }
                            })
                    } else {
                        super.onBackPressed()
                    }
                } else {
                    // Walks the web history first and closes the activity only when no earlier
                    // page exists.
                    if (launchParams.isBackBehaviorBack) {
                        if (webView != null && webView.canGoBack()) {
                            webView.goBack()
                        } else {
                            super.onBackPressed()
                        }
                    } else {
                        super.onBackPressed()
                    }
                }
            }
        }
    }
    
    override fun onReceivedTitle(title: String?) {
        // A title given in the launch params always wins, and the error page's title is never
        // replaced by the page's own title.
        if (launchParams?.title == null && !isPageError()) {
            containerNavBar()?.navBarTitleView()?.text = title
        }
    }
    
    override fun onPageStart(url: String?) {
        super.onPageStart(url)
        // Clears an error page left by a previous failed load when a new load starts.
        containerErrorPage()?.errorPageHide()
    }
    
    override fun onPageFinish(url: String?) {
        if (webView() != null && !isPageError()) {
            // Skipped on the error page, so the bridge script is injected only into successfully
            // loaded content.
            jsBridge.injectUMDJavaScript()
        }
        if (timeMilestone > 0) {
            YYWALogger.i("loadUrl ---  load html cost time = ${System.currentTimeMillis() - timeMilestone}ms")
            timeMilestone = -1L
        }
        // The debug console is injected only when the global config enables it and the view is an
        // android.webkit.WebView.
        if (YYWebApp.globalWebAppConfig.vConsole) {
            val webView = webView()
            if (webView is WebView) {
                YYWAUtils.injectVConsole(webView)
            }
        }
    }
    
    
    override fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(errorCode, description, failingUrl)
        
        containerErrorPage()?.errorPageShow()
    }
    
    override fun webAppLauncherParams(): YYHybridLaunchParams? {
        return launchParams
    }
    
    override fun jsBridge(): YYJSBridge {
        return jsBridge
    }
    
    /**
     * Holds the value for the next onRestart; a second call before that replaces the first.
     */
    override fun putPopToParams(params: Any?) {
        popToParams = params
    }
    
    //region EventBus
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onEvent(e: YYWebAppEmitEvent) {
        // Broadcasts reach every other page. The sender also receives one only when includeSelf is
        // set, so a matching fromViewId with includeSelf false is skipped.
        if (e.params.includeSelf || !TextUtils.equals(e.fromViewId, jsBridge.viewId)) {
            val webView = jsBridge.webView
            val broadName = e.params.event
            if (webView != null && !TextUtils.isEmpty(broadName)) {
                nativeCallJS(YYJSBMsg.buildRequestMsg(webView, broadName!!, e.params.data))
            }
        }
    }
    
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onEvent(e: YYWebAppAudioResultEvent) {
        // Delivered only to the page whose viewId matches, with the whole event object passed as
        // the message params.
        if (TextUtils.equals(e.viewId, jsBridge.viewId)) {
            val webView = jsBridge.webView
            if (webView != null && !TextUtils.isEmpty(e.funName)) {
                jsBridge.nativeCallJS(YYJSBMsg.buildRequestMsg(webView, e.funName!!, e))
            }
        }
    }
    
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onEvent(e: YYOfflineDekUpdateEvent) {
        try {
            YYWALogger.i("receive YYOfflineDekUpdateEvent, viewId = ${jsBridge.viewId} ")
            
            
            // Nothing filters by host or viewId here; the host only appears in the log, and each
            // receiving page reloads its launch URL.
            val url = launchParams?.url
            if (!TextUtils.isEmpty(url)) {
                val uri = Uri.parse(url)
                val host = uri.host
                YYWALogger.i("receive YYOfflineDekUpdateEvent, viewId = ${jsBridge.viewId} now host = $host now id = ${jsBridge.miniAppId}")
                
                
                val mWebView = webView()
                if (mWebView is WebView) {
                    // Stopping and clearing history before reloading keeps back navigation from
                    // returning to pages loaded before the update.
                    mWebView.stopLoading()
                    mWebView.clearView()
                    mWebView.clearHistory()
                }
                
                url?.let {
                    loadUrl(it)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onEvent(e: YYWebAudioPlayFinishEvent) {
        // Unlike the audio result event, no viewId check is made, so every receiving page with a
        // live web view gets the call.
        val webView = jsBridge.webView
        if (webView != null && !TextUtils.isEmpty(e.funName)) {
            jsBridge.nativeCallJS(YYJSBMsg.buildRequestMsg(webView, e.funName!!, e))
        }
    }
    
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onEvent(e: YYHybridVoiceCallParams) {
        Log.e("==dev", "YYHybridVoiceCallParams event size:" + e.rightItems?.size)
        // Only the page that set the items changes.
        if (!TextUtils.equals(e.viewId, jsBridge.viewId)) return
        val rightItems = e.rightItems
        if (rightItems!!.size > 0){
            // onPhoneCellClick shows the voice-call button and onChatMoreClick shows the more
            // button. Other names and null items change nothing, and nothing here hides a button
            // again.
            for ( item in rightItems){
                val funcName = item?.func
                Log.e("==dev", "funcName:" + funcName)
                if (funcName.equals("onPhoneCellClick")){
                    containerNavBar()?.navBarVoiceCallViewShow()
                    continue
                }
                if (funcName.equals("onChatMoreClick")){
                    containerNavBar()?.navBarMoreViewShow()
                }
            }
        }

    }
    //endregion
}
