/*
 * Describes a host that owns one WebView. It exposes the root view, the WebView and its context,
 * loads and reloads URLs, runs JavaScript and keeps a set of named JS bridges. initWebView sets
 * the WebView up, and onWebViewReady is the hook for work that needs it to be ready.
 */
package com.yy.android.yywebview.container

import android.content.Context
import android.view.View
import com.yy.android.yywebview.jsbridge.IYYJSBridge
import com.yy.android.yywebview.util.YYWebViewValueCallback
import com.yy.android.yywebview.webview.IYYWebView
import com.yy.android.yywebview.webview.IYYWebViewCallback

/**
 * Extending IYYWebViewCallback makes every container also a receiver of the WebView callbacks.
 */
interface IYYWebViewContainer : IYYWebViewCallback {

    /**
     * 绑定的WebView父容器视图（继承自父类的普通控件）
     */
    fun rootView() : View?

    /**
     * 获取WebView实体
     */
    fun webView() : IYYWebView?

    fun context(): Context?

    /**
     * 初始化WebView配置
     */
    fun initWebView()

    /**
     * 需要WebView初始化完成后的响应事件
     */
    fun onWebViewReady(webView: IYYWebView)

    /**
     * 加载指定URL地址
     */
    fun loadUrl(url: String)

    /**
     * 加载指定URL地址，并可以在请求的Header中添加对应参数
     */
    fun loadUrlWithHeaders(url: String, extraHeaders: Map<String, String>?)

    /**
     * 刷新
     */
    fun reload()

    /**
     * 获取当前加载的地址
     */
    fun getUrl(): String?

    /**
     * 当前页面是否加载出错
     */
    fun isPageError() : Boolean

    /**
     * 运行JS代码
     */
    fun evaluateJavascript(js: String, callback: YYWebViewValueCallback<String>?)

    /**
     * 注册JS外部扩展
     */
    fun registerJSBridge(jsBridge: IYYJSBridge)

    /**
     * 解绑指定扩展
     */
    fun unregisterJSBridge(name: String)

}
