package com.yy.android.yywebview.webview.download

/**
 * A download the page asked for, as the WebView's DownloadListener reports it.
 */
class DownloadRequestParams(
    val url: String?,
    val userAgent: String?,
    val contentDisposition: String?,
    val mimetype: String?,
    val contentLength: Long
)
