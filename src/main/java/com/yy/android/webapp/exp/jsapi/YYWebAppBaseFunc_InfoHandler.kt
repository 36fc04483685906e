/*
 * Answers the getSystemInfo bridge call with a map describing the device, the screen and the app.
 * Screen and status bar sizes are passed through ScreenUtil.px2Dp. pixelRatio is the raw display
 * density factor, for example 3.0 on a 480 dpi screen.
 */
package com.yy.android.webapp.exp.jsapi

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.ArrayMap

import com.yy.android.library.kit.util.AppUtils
import com.yy.android.library.kit.util.ScreenUtil
import com.yy.android.library.kit.widget.StatusBarFillView
import com.yy.android.webapp.container.YYHybridActivitiesScheduler
import com.yy.android.webapp.jsbridge.YYJSBridge
import com.yy.android.webapp.jsbridge.basefunchandler.IYYJSBBaseFuncInterceptor
import com.yy.android.webapp.jsbridge.funcintercept.YYJSRequestHandleCallback
import com.yy.android.webapp.jsbridge.protocol.YYJSBMsg
import com.yy.android.yywebview.webview.IYYWebView

class YYWebAppBaseFunc_InfoHandler: IYYJSBBaseFuncInterceptor {

    override fun isJSFuncIntercept(func: String): Boolean {
        return TextUtils.equals("getSystemInfo", func)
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
        // The map is built and the reply sent on the calling thread, with no scheduler hop, unlike
        // the other handlers.
        callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId, getSystemInfo(context)))
    }

    /**
     * A new map is built on every call, so the values reflect the current configuration, such as a
     * rotated screen.
     */
    private fun getSystemInfo(context: Context) = ArrayMap<String, Any>().apply {
        put("brand", Build.BRAND)
        put("model", Build.MODEL)
        put("pixelRatio", context.resources.displayMetrics.density)
        put("screenWidth", ScreenUtil.px2Dp(context, ScreenUtil.getScreenWidth(context)))
        put("screenHeight", ScreenUtil.px2Dp(context, ScreenUtil.getScreenHeight(context)))
        put("statusBarHeight", ScreenUtil.px2Dp(context, StatusBarFillView.getStatusBarHeight(context)))
        // Language and version are read from the application context held by
        // YYHybridActivitiesScheduler, not from the context passed in.
        put("language", AppUtils.getSystemLanguage(YYHybridActivitiesScheduler.getApplicationContext()))
        put("version", AppUtils.getAppVersion(YYHybridActivitiesScheduler.getApplicationContext()))
        // Yields a string such as "Android 13", taken from the release name of the OS.
        put("system", "Android ${Build.VERSION.RELEASE}")
        put("platform", "android")
    }

}
