/*
 * Receives web page progress, start, finish and error events; each method defaults to empty, so
 * implementers override only what they need.
 */
package com.chat.qsai.foundation.base

public interface InfiniteWebLoadListener {
    /**
     * 进度变化
     */
    fun onProgressChanged(newProgress: Int) { }

    /**
     * 页面开始加载
     */
    fun onPageStart(url: String?) { }

    /**
     * 页面加载完成
     */
    fun onPageFinish(url: String?) { }

    /**
     * 页面发生错误
     */
    fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) { }
}
