package com.yy.android.yywebview.webview.intercept

/**
 * function : url 访问拦截
 */
interface YYWebViewUrlInterceptor {

    /**
     *  url 拦截
     *
     * @param url 访问 url
     *
     * @return true 表示拦截；false 表示不拦截，默认返回 false。
     */
    fun shouldOverrideUrlLoading(url: String): Boolean
}
