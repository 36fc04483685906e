package com.yy.android.yywebview.webview.scroll

/**
 * function : webview 滚动监听
 */
interface WebViewOnScrollChangedListener {

    /**
     * 滚动监听
     *
     * @param l    当前 left 值
     * @param t    当前 top 值
     * @param oldl 旧的 left 值
     * @param oldt 旧的 top 值
     */
    fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
}
