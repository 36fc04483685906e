/*
 * Answers the web page's "ia_app_status" bridge call with a status map built from locally stored
 * preferences. isJSFuncIntercept claims only that function name, and handleJSFuncRequest builds
 * the map and returns it at once through the callback as a success response; there is no failure
 * path.
 */
package com.chat.qsai.foundation.webapp.jsapi

import android.content.Context
import android.text.TextUtils

import com.chat.qsai.foundation.util.Pref
import com.google.gson.internal.LinkedTreeMap
import com.yy.android.webapp.jsbridge.YYJSBridge
import com.yy.android.webapp.jsbridge.funcintercept.IYYJSBFuncInterceptor
import com.yy.android.webapp.jsbridge.funcintercept.YYJSRequestHandleCallback
import com.yy.android.webapp.jsbridge.protocol.YYJSBMsg
import com.yy.android.yywebview.webview.IYYWebView

class AppInfoJSInterceptor: IYYJSBFuncInterceptor{
    override fun isJSFuncIntercept(func: String): Boolean {
        return TextUtils.equals("ia_app_status", func)
    }

    override fun handleJSFuncRequest(context: Context, webView: IYYWebView, mxJSBridge: YYJSBridge, func: String, reqId: String?, reqMsg: YYJSBMsg, callback: YYJSRequestHandleCallback) {
        assembleInfos(webView).let {
            callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func,reqId,it))
        }

    }

    /**
     * Builds a Gson LinkedTreeMap, which keeps insertion order, so the payload lists "kunkka"
     * before "new_user_guided"; both values are Booleans.
     */
    private fun assembleInfos(webView: IYYWebView): LinkedTreeMap<String, Any> {
        var result = LinkedTreeMap<String,Any>()
        // The developer setting _dev_force_kunkka.
        result["kunkka"] = kunkka()
        // Both flags are read before being combined
        val appGuided = Pref.getNonUser().getBooleanValue("__app_new_user_guided", false)
        val generateUserGuided = Pref.getNonUser().getBooleanValue("_generate_user_guided",false)
        // True when either guide flag is set.
        result["new_user_guided"] = appGuided || generateUserGuided
        return result
    }

    /**
     * Reads from the getNonClear preference store, not the getNonUser store that holds the guide
     * flags.
     */
    private fun kunkka() : Boolean {
        return Pref.getNonClear().getBooleanValue("_dev_force_kunkka")
    }
}
