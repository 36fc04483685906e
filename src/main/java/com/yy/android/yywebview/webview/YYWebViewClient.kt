/*
 * Decides how the WebView handles navigations, resource requests, page lifecycle, errors and
 * unhandled keys. Each URL first goes to webView's own override hook. After that, store, phone and
 * payment schemes open in other apps through intents, mailto links open an email chooser, APK
 * links go to a download helper, and any string that WebUtils does not treat as a URL is blocked.
 * Resource requests go to an optional extra interceptor. Page events go to webViewCallback, and
 * main-frame resource errors and main-page SSL errors are sent through the older onReceivedError
 * overload, so the callback gets errors by one path.
 */
package com.yy.android.yywebview.webview

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.MailTo
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.yy.android.yywebview.YYWebViewManager
import com.yy.android.yywebview.util.MXWebViewLogger
import com.yy.android.yywebview.util.YYWebViewSimpleDownloadHelper
import com.yy.android.library.kit.util.WebUtils

/**
 *
 * 一些只需要webview内部使用的WebViewClient回调, 就把它们放在这里
 */
class YYWebViewClient(private val webViewCallback: IYYWebViewCallback, private val webView: IYYWebView) : WebViewClient() {


    /**
     * The older overload; it shares the same private decision function as the request-based
     * overload.
     */
    @Suppress("OverridingDeprecatedMember")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        MXWebViewLogger.d("shouldOverrideUrlLoading, url = $url")
        return shouldOverrideUrlLoading(url)
    }

    /**
     * The override applies only when the private check returns true; otherwise super decides.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        request?.apply {
            if (request.url != null && shouldOverrideUrlLoading(request.url.toString())) {
                return true
            }
        }
        return super.shouldOverrideUrlLoading(view, request)
    }

    /**
     * Checks run in order and stop at the first match: a null URL loads normally, then the webView
     * hook, then the scheme rules, then the final isUrl test.
     */
    private fun shouldOverrideUrlLoading(url: String?): Boolean {
        if (url == null) {
            return false
        }

        if (webView.shouldOverrideUrlLoading(url)) {
            return true
        }

        // When startActivity throws, for example because no app can handle the intent, the
        // exception is swallowed and the final isUrl test decides. A null context still returns
        // true, which drops the navigation.
        @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
        if (url.startsWith("market://") || url.startsWith("tel:") || url.startsWith("weixin://wap/pay") || url.startsWith("alipays:") || url.startsWith("alipay")) {
            try {
                val parse = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, parse)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                webView.context()?.apply {
                    this.startActivity(intent)
                }
                return true
            } catch (ignore: Exception) {
            }
        } else if (url.startsWith("mailto")) {
            // Builds an ACTION_SEND intent from the parsed to, body, subject and cc, and shows it
            // in a chooser with an empty title.
            try {
                val mailTo = MailTo.parse(url)
                val intent = Intent(Intent.ACTION_SEND)
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(mailTo.to))
                intent.putExtra(Intent.EXTRA_TEXT, mailTo.body)
                intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.subject)
                intent.putExtra(Intent.EXTRA_CC, mailTo.cc)
                intent.type = "message/rfc822"
                webView.context()?.apply {
                    this.startActivity(Intent.createChooser(intent, ""))
                }
                return true
            } catch (ignore: Exception) {
            }
        } else if (WebUtils.isUrl(url) && url.endsWith(".apk", true) || (run {
                    val urlCleanParam =url.split("?")[0]
                    urlCleanParam.endsWith(".apk", true)
                })) {
            webView.context()?.let {
                try {
                    YYWebViewSimpleDownloadHelper(it, url, null, null)?.download()
                } catch (t: Throwable) {

                }
            }
            // True even when there is no context or the download throws, so the WebView never
            // loads the APK itself.
            return true
        }

        // The leading false does not change the result: the load is blocked exactly when
        // WebUtils.isUrl rejects the string.
        return false ||
                !WebUtils.isUrl(url)
    }

    /**
     * Returns the extra interceptor's response if it gives one; null lets the WebView fetch the
     * resource normally.
     */
    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        MXWebViewLogger.d("shouldInterceptRequest, url = $url")
        webView.getExtraRequestInterceptor()?.apply {
            val webResourceResponse = this.shouldInterceptRequest(url)
            if (webResourceResponse != null) {
                return webResourceResponse
            }
        }
        return null
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        MXWebViewLogger.d("shouldInterceptRequest, url = ${request?.url} isForMainFrame = ${request?.isForMainFrame}")
        webView.getExtraRequestInterceptor()?.apply {
            val webResourceResponse = this.shouldInterceptRequest(request)
            if (webResourceResponse != null) {
                return webResourceResponse
            }
        }
        return null
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        MXWebViewLogger.v("onPageStarted, url = $url")
        webViewCallback.onPageStart(url)
        // The callback is notified before webView records the starting URL.
        webView.setStartingUrl(url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        MXWebViewLogger.v("onPageFinished, url = $url")
        webViewCallback.onPageFinish(url)
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        MXWebViewLogger.e("onReceivedError, errorCode = $errorCode description = $description failingUrl = $failingUrl")
        webViewCallback.onReceivedError(errorCode, description, failingUrl)
    }

    /**
     * Only on API 23 and above, and only for main-frame requests, does this forward the error
     * code, description and URL to the older overload; subresource failures are only logged.
     */
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MXWebViewLogger.w("onWebResourceRequestReceivedError, error url = ${request?.url}")
            if (error != null && request != null && request.isForMainFrame) {
                onReceivedError(view, error.errorCode, error.description.toString(), request.url.toString())
            }
        }
    }


    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        MXWebViewLogger.e("onReceivedSslError, error url = ${error?.url}")

        if(YYWebViewManager.globalConfig.ignoreSSLError){
            handler?.proceed()
        }else{
            var mainUrl = view?.url
            var errorSSLUrl = error?.url

            try {
                if (mainUrl != null && mainUrl.contains("?")) {
                    mainUrl = mainUrl.split("?")[0]
                }
                MXWebViewLogger.e("onReceivedSslError, clean main url = ${mainUrl}")

                if (errorSSLUrl != null && errorSSLUrl.contains("?")) {
                    errorSSLUrl = errorSSLUrl.split("?")[0]
                }
                MXWebViewLogger.e("onReceivedSslError, clean ssl url = ${errorSSLUrl}")

                handler?.cancel()
                if (TextUtils.equals(mainUrl, errorSSLUrl)) {
                    onReceivedError(view, -202, "ssl error", error?.url)
                }

            } catch (e: Exception) {
            }
        }
    }

    /**
     * Falls back to super only when the host Activity does not consume the key.
     */
    override fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
        MXWebViewLogger.i("onUnhandledKeyEvent, event action = ${event?.action}")
        if(!onUnhandledKeyEvent(event)){
            super.onUnhandledKeyEvent(view, event)
        }
    }

    /**
     * 当webview中的事件没有被处理时, 看看能不能委托给当前activity来处理
     */
    private fun onUnhandledKeyEvent(event: KeyEvent?): Boolean {
        // ACTION_DOWN goes to onKeyDown and every other action goes to onKeyUp; a context that is
        // not an Activity, or a null event, gives false.
        webView.context()?.apply {
            if(this is Activity && event != null) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    return this.onKeyDown(event.keyCode, event)
                } else {
                    return this.onKeyUp(event.keyCode, event)
                }
            }
        }
        return false
    }
}
