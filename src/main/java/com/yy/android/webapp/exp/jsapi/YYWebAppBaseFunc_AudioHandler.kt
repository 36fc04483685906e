/*
 * Answers the isSpeechSyntheiszerPlaying bridge call by asking MicroSynthesisManage whether audio
 * is playing and sending that back with a fixed file field.
 */
package com.yy.android.webapp.exp.jsapi

import android.content.Context
import android.util.ArrayMap

import com.yy.android.webapp.jsbridge.YYJSBridge
import com.yy.android.webapp.jsbridge.basefunchandler.IYYJSBBaseFuncInterceptor
import com.yy.android.webapp.jsbridge.funcintercept.YYJSRequestHandleCallback
import com.yy.android.webapp.jsbridge.protocol.YYJSBMsg
import com.yy.android.webapp.widget.MicroSynthesisManage
import com.yy.android.yywebview.webview.IYYWebView

import io.reactivex.android.schedulers.AndroidSchedulers

class YYWebAppBaseFunc_AudioHandler : IYYJSBBaseFuncInterceptor {

    private val funcs = arrayOf("isSpeechSyntheiszerPlaying")

    override fun isJSFuncIntercept(func: String): Boolean {
        return funcs.contains(func)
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
        // The check and the reply run later on the main thread, so the callback fires after this
        // method has returned.
        AndroidSchedulers.mainThread().scheduleDirect {
            if (func == "isSpeechSyntheiszerPlaying") {
                val map = ArrayMap<String, Any>()
                val isPlaying = isAudioPlaying()
                map.put("isPlaying", isPlaying)
                // A constant literal that does not depend on what is actually playing.
                map.put("file", "12345.mp3")
                callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId, map))
            }
        }
    }

    /**
     * Public, so other code can query playback state directly without going through the bridge.
     */
    fun isAudioPlaying(): Boolean {
        return MicroSynthesisManage.isAudioPlaying()
    }

}
