/*
 * Base class for a named native extension that talks to page JavaScript. init stores the WebView
 * and takes the context from it, and destroy clears both. Script calls therefore reach the page
 * only between those two calls. Every IYYNativeJSProtocol hook defaults to returning false, and
 * subclasses override only the ones they handle.
 */
package com.yy.android.yywebview.jsbridge

import android.content.Context
import com.yy.android.yywebview.container.IYYWebViewContainer
import com.yy.android.yywebview.util.YYWebViewValueCallback
import com.yy.android.yywebview.webview.IYYWebView

/**
 * [name]JS扩展名
 * [context]获取Web页中的Context（Activity）
 * [init]初始化JS扩展：接收[IYYWebView]
 * [destroy]销毁JS扩展
 * [needAddJSInterface]是否需要添加到[WebView.addJavascriptInterface]接口中
 * [evaluateJavascript]运行JS代码
 */
abstract class IYYJSBridge: IYYNativeJSProtocol {

    var context: Context? = null

    /**
     * Set only by init and cleared by destroy, and every script call goes through it.
     */
    var webView: IYYWebView? = null

    abstract fun name() : String

    open fun needAddJSInterface() : Boolean = false

    open fun init(webView: IYYWebView) {
        this.webView = webView
        this.context = webView.context()
    }

    open fun destroy() {
        this.webView = null
        this.context = null
    }

    /**
     * Links the bridge to its host container; findContainer is the way back to it.
     */
    abstract fun bindContainer(container: IYYWebViewContainer)

    abstract fun findContainer(): IYYWebViewContainer?

    //=======IYYNativeJSProtocol=========
    override fun shouldOverrideUrlLoading(url: String): Boolean = false

    /**
     * level is one of the MXWebMessageLevel constants.
     */
    override fun onConsoleMessage(level: Int, message: String?): Boolean = false

    override fun onJsPrompt(url: String?, message: String?, defaultValue: String?): Boolean = false

    /**
     * Because of the safe call, with no WebView bound (before init or after destroy) the script is
     * dropped and callback is never invoked.
     */
    override fun evaluateJavascript(js: String, callback: YYWebViewValueCallback<String>?) {
        webView?.evaluateJavascript(js, callback)
    }

    /**
     * Form with no result callback.
     */
    open fun evaluateJavascript(js: String) {
        evaluateJavascript(js, null)
    }

}
