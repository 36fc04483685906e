/*
 * Opens a URI requested by the page, either inside the app's hybrid web container or in an
 * external browser. handleJSFuncRequest validates "uri", answers the page at once and then
 * schedules the launch on the Android main thread, so the reply never reflects whether the launch
 * worked. isCompanyHost decides whether an in-app URL is marked as an outside URL.
 */
package com.chat.qsai.foundation.webapp.jsapi

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils

import com.yy.android.library.kit.util.WebUtils
import com.yy.android.webapp.YYWebApp
import com.yy.android.webapp.container.YYHybridLaunchParams
import com.yy.android.webapp.jsbridge.YYJSBridge
import com.yy.android.webapp.jsbridge.funcintercept.IYYJSBFuncInterceptor
import com.yy.android.webapp.jsbridge.funcintercept.YYJSRequestHandleCallback
import com.yy.android.webapp.jsbridge.protocol.YYJSBMsg
import com.yy.android.yywebview.webview.IYYWebView

import io.reactivex.android.schedulers.AndroidSchedulers

class OpenBrowserJSInterceptor: IYYJSBFuncInterceptor {
    override fun isJSFuncIntercept(func: String): Boolean {
        return TextUtils.equals(func, "openBrowser")
    }

    override fun handleJSFuncRequest(
        context: Context,
        webView: IYYWebView,
        mxJSBridge: YYJSBridge,
        func: String,
        reqId: String?,
        reqMsg: YYJSBMsg,
        callback: YYJSRequestHandleCallback
    ) {
        val parsedParamsMap = reqMsg.parsedParamsMap
        var uri = parsedParamsMap["uri"] as String? ?: ""
        // A non-Boolean "inApp" makes the cast throw, which is caught and treated as false, the
        // same as a missing key.
        var inApp: Boolean = try {
            parsedParamsMap["inApp"] as Boolean? ?: false
        } catch (e: Exception) {
            false
        }
        if (TextUtils.isEmpty(uri)) {
            callback.onResult(YYJSBMsg.buildFailedResponseMsg(func, reqId, 400))
        } else {
            callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId))
            AndroidSchedulers.mainThread().scheduleDirect {
                if (inApp) {
                    val launchUri = Uri.parse(uri)
                    var isOutUrl = true
                    try {
                        // If the host check throws, isOutUrl keeps its starting value of true.
                        isOutUrl = !isCompanyHost(launchUri.host)
                    } catch (e: Exception) {
                    }
                    YYWebApp.globalHybridActivityLauncher
                        .pushWindow(context, YYHybridLaunchParams().apply {
                            this.url = uri
                            _outUrl = isOutUrl
                            // Outside URLs are pushed with the "default" navigation style, while
                            // hosts that pass isCompanyHost keep whatever style the launch params
                            // already carry.
                            if (isOutUrl) {
                                navigationStyle = "default"
                            }
                        })
                } else {
                    try {
                        // The external route needs an Activity context; a failed cast or launch
                        // error is swallowed.
                        WebUtils.openOutBrowser(context as Activity, uri)
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    private fun isCompanyHost(host: String?): Boolean {
        val labels = host?.lowercase()?.trimEnd('.')?.split(".") ?: return false
        return labels.size >= 2 && labels[labels.size - 2] == "samplecompany"
    }
}
