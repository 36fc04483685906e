/*
 * Declares the page events that a YYWebView host receives: load start and finish, progress,
 * errors, titles, custom (fullscreen) views and file choosers. YYWebView.init hands one
 * implementation to both its view client and its chrome client.
 */
package com.yy.android.yywebview.webview

import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

interface IYYWebViewCallback {

    fun onPageStart(url: String?)

    fun onPageFinish(url: String?)

    fun onProgressChanged(newProgress: Int)

    fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?)

    fun onHideCustomView()

    fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?)

    fun isCustomViewShowing(): Boolean

    fun onReceivedTitle(title: String?)

    fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean
}
