/*
 * Forwards the Android WebView's chrome events to two collaborators: progress, title, fullscreen
 * custom views and the file chooser go to webViewCallback, while JavaScript prompts and console
 * output go to webView, and most events are also logged. Prompts, console messages and file
 * chooser requests are all reported back to WebView as handled, so WebView does nothing further
 * with them. The only state is a video poster bitmap that is decoded from a resource on first need
 * and decoded again once it has been recycled.
 */
package com.yy.android.yywebview.webview

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.yy.android.yywebview.R
import com.yy.android.yywebview.util.MXWebViewLogger

import java.util.Arrays

/**
 *
 * 一些只需要webview内部使用的WebView回调, 就把它们放在这里
 */
class YYWebViewChromeClient(private val webViewCallback: IYYWebViewCallback, private val webView: IYYWebView) : WebChromeClient() {

    /**
     * Stays null until getDefaultVideoPoster has a context to decode with; it is replaced whenever
     * the held bitmap has been recycled.
     */
    private var videoPosterCache: Bitmap? = null

    override fun onProgressChanged(view: WebView?, progress: Int) {
        MXWebViewLogger.v("onProgressChanged， progress = $progress")
        webViewCallback.onProgressChanged(progress)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        MXWebViewLogger.v("onReceivedTitle， title = $title")
        webViewCallback.onReceivedTitle(title)
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        MXWebViewLogger.d("onShowCustomView")
        webViewCallback.onShowCustomView(view, callback)
    }

    override fun onHideCustomView() {
        MXWebViewLogger.d("onHideCustomView")
        webViewCallback.onHideCustomView()
    }

    /**
     * The prompt is passed to webView before logging, and is then confirmed with the no-argument
     * confirm(), so no entered text goes back to the page; returning true means WebView shows no
     * dialog of its own.
     */
    override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
        webView.onJsPrompt(url, message, defaultValue)
        if (MXWebViewLogger.isEnableLog()) {
            val console = "[javascript prompt] $message"
            MXWebViewLogger.d(console)
        }
        result?.confirm()
        return true
    }

    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
        MXWebViewLogger.d("onGeolocationPermissionsShowPrompt, origin = " + origin)
        // The app holds no location permission and asks the user nothing, so no origin is granted.
        callback?.invoke(origin, false, false)
    }

    /**
     * Turns the message level into a number before handing it to webView: TIP 0, LOG 1, DEBUG 3,
     * WARNING 4, ERROR 5. For example, a console.warn arrives as WARNING, is forwarded as (4,
     * text) and is logged through w. Returning true, even for a null message, marks the message as
     * handled.
     */
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        if (consoleMessage != null) {
            val level = consoleMessage.messageLevel()
            // The when covers all five enum values, so it needs no else branch.
            val levelNumber = when (level!!) {
                ConsoleMessage.MessageLevel.TIP -> 0
                ConsoleMessage.MessageLevel.LOG -> 1
                ConsoleMessage.MessageLevel.DEBUG -> 3
                ConsoleMessage.MessageLevel.WARNING -> 4
                ConsoleMessage.MessageLevel.ERROR -> 5
            }
            webView.onConsoleMessage(levelNumber, consoleMessage.message())
            // When logging is disabled, the second when is skipped and its string is never built.
            if (MXWebViewLogger.isEnableLog()) {
                val console = "[javascript console] ${consoleMessage.message()}"
                when (level) {
                    ConsoleMessage.MessageLevel.TIP -> {
                        MXWebViewLogger.v(console)
                    }
                    ConsoleMessage.MessageLevel.LOG -> {
                        MXWebViewLogger.i(console)
                    }
                    ConsoleMessage.MessageLevel.DEBUG -> {
                        MXWebViewLogger.d(console)
                    }
                    ConsoleMessage.MessageLevel.WARNING -> {
                        MXWebViewLogger.w(console)
                    }
                    ConsoleMessage.MessageLevel.ERROR -> {
                        MXWebViewLogger.e(console)
                    }
                }
            }
        }
        return true
    }

    /**
     * Returning true tells WebView the chooser is handled here, so webViewCallback now owns
     * filePathCallback and must complete it for the page to get a result.
     */
    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
        MXWebViewLogger.d("onShowFileChooser, title = ${fileChooserParams?.title} filenameHint = ${fileChooserParams?.filenameHint} " +
                "isCaptureEnabled = ${fileChooserParams?.isCaptureEnabled} mode = ${fileChooserParams?.mode} title = ${fileChooserParams?.title} " +
                "acceptTypes = ${Arrays.toString(fileChooserParams?.acceptTypes)}")
        webViewCallback.onShowFileChooser(filePathCallback, fileChooserParams)
        return true
    }

    /**
     * A missing context returns null without caching anything, so the next call tries again.
     */
    override fun getDefaultVideoPoster(): Bitmap? {
        if (videoPosterCache == null || videoPosterCache!!.isRecycled) {
            val context = webView.context()
            if (context != null) {
                videoPosterCache = BitmapFactory.decodeResource(context.resources, R.mipmap.yyweb_video_poster)
            } else {
                return null
            }
        }
        return videoPosterCache
    }
}
