package com.yy.android.yywebview.webview.download

/**
 * function : 下载请求监听器
 */
interface DownloadRequestListener {

    /**
     * 响应 web 的下载请求
     *
     * @param downloadRequest 下载请求参数
     */
    fun onDownloadRequest(downloadRequest: DownloadRequestParams)
}
