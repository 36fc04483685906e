package com.yy.android.yywebview.webview.intercept

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse

/**
 * function : web 请求拦截
 */
interface YYWebViewRequestInterceptor {

    /**
     * 请求拦截
     *
     * @param url url 参数
     *
     * @return 拦截的数据或者 null
     */
    fun shouldInterceptRequest(url: String?): WebResourceResponse? {
        // Returning null lets the WebView load the resource normally.
        return null
    }

    /**
     * 请求拦截
     *
     * @param request 请求对象
     *
     * @return 拦截的数据或者 null
     */
    fun shouldInterceptRequest(request: WebResourceRequest?): WebResourceResponse? {
        // Same default: null means no interception.
        return null
    }

}
