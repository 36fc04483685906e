/*
 * Routes seven speech-related bridge calls from the web page to the MicroSynthesisManage and
 * MicroSpeechManage singletons. isJSFuncIntercept accepts a name only if it is in funcs, and
 * handleJSFuncRequest dispatches on that name. The calls cover starting and pausing text
 * synthesis, setting the shared speech locale, starting audio playback for content or from a
 * cached file, and stopping playback. The text-synthesis start and locale calls check their
 * parameter and refuse with code 400 when it is unusable.
 */
package com.chat.qsai.foundation.webapp.jsapi

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.chat.qsai.foundation.util.L
import com.yy.android.webapp.jsbridge.YYJSBridge
import com.yy.android.webapp.jsbridge.funcintercept.IYYJSBFuncInterceptor
import com.yy.android.webapp.jsbridge.funcintercept.YYJSRequestHandleCallback
import com.yy.android.webapp.jsbridge.protocol.YYJSBMsg
import com.yy.android.webapp.widget.MicroSpeechManage
import com.yy.android.webapp.widget.MicroSynthesisManage
import com.yy.android.yywebview.webview.IYYWebView

class MicroSpeechJSInterceptor : IYYJSBFuncInterceptor {
    override fun isJSFuncIntercept(func: String): Boolean {
        return this.funcs.contains(func)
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
        when (func) {
            "startSpeechTextSynthesizer" -> {
                Log.e("==test", "StartSpeechTextSynthesizer")
                // A missing, non-string or empty "content" is refused with code 400 before anything
                // is spoken.
                var content = reqMsg.parsedParamsMap["content"] as? String
                if (TextUtils.isEmpty(content)) {
                    callback.onResult(YYJSBMsg.buildFailedResponseMsg(func, reqId, 400))
                    return
                }
                MicroSynthesisManage.getInstance().onSpeechStart(content);
            }
            "stopSpeechTextSynthesizer" -> {
                L.e("==test", "StopSpeechTextSynthesizer")
                MicroSynthesisManage.getInstance().onSpeechPause();
            }
            "setContentLocale" -> {
                // As with "content" above, a missing, non-string or empty locale is refused with
                // 400, and the stored locale stays unchanged.
                var locale = reqMsg.parsedParamsMap["locale"] as? String
                if (TextUtils.isEmpty(locale)) {
                    callback.onResult(YYJSBMsg.buildFailedResponseMsg(func, reqId, 400))
                    return
                }
                // Stored on MicroSpeechManage rather than on this interceptor, so the value
                // outlives this request.
                MicroSpeechManage.speechLocale = locale
            }
            "startSpeechSynthesizer" -> {
                L.e("==test", "StartSpeechSynthesizer")
                // These are hard casts, so a missing or mistyped autoPlay, content or file throws
                // instead of producing a 400 reply.
                var autoPlay = reqMsg.parsedParamsMap["autoPlay"] as Boolean
                Log.e("==test", "autoPlay:" + autoPlay)
                var content = reqMsg.parsedParamsMap["content"] as String
                var file = reqMsg.parsedParamsMap["file"] as String;
                var host = ""
                // "a/b.ext" -> "a-b"
                val nameAndExtension = file.split(".")
                if (nameAndExtension.size > 1) {
                    val pathSegments = nameAndExtension[0].split("/")
                    if (pathSegments.size > 1) {
                        host = "${pathSegments[0]}-${pathSegments[1]}"
                    }
                }
                // initMediaPlayer is called on the class itself, before getInstance() starts
                // playback.
                MicroSynthesisManage.initMediaPlayer()
                MicroSynthesisManage.getInstance().startPlayAudio(content, host, file);
            }
            "startSpeechSynthesizerWithFile" -> {
                Log.e("==test", "StartSpeechSynthesizerWithFile")
                // Playback in this branch goes through startPlayCacheAudio with only host and
                // file, but the hard casts still make a missing content, voiceName or file throw.
                var content = reqMsg.parsedParamsMap["content"] as String
                var voiceName = reqMsg.parsedParamsMap["voiceName"] as String
                var file = reqMsg.parsedParamsMap["file"] as String;
                var host = ""
                // Same host derivation as above: "voice/en/clip.mp3" gives "voice-en", and
                // "clip.mp3" gives "".
                val nameAndExtension = file.split(".")
                if (nameAndExtension.size > 1) {
                    val pathSegments = nameAndExtension[0].split("/")
                    if (pathSegments.size > 1) {
                        host = "${pathSegments[0]}-${pathSegments[1]}"
                    }
                }
                MicroSynthesisManage.initMediaPlayer()
                MicroSynthesisManage.getInstance().startPlayCacheAudio(host, file);
                var url = reqMsg.parsedParamsMap["url"] as? String;
            }
            "onSpeechSynthesizerStop" -> {
                // "onSpeechSynthesizerStop" and "stopSpeechSynthesizer" both stop playback the
                // same way, through stopPlayAudio.
                Log.e("==test", "OnSpeechSynthesizerStop")
                MicroSynthesisManage.getInstance().stopPlayAudio();
            }
            "stopSpeechSynthesizer" -> {
                Log.e("==test", "stop audio speech")
                MicroSynthesisManage.getInstance().stopPlayAudio();
            }
            else -> {}
        }
    }

    private val funcs =
        arrayOf(
            "startSpeechTextSynthesizer",
            "stopSpeechTextSynthesizer",
            "setContentLocale",
            "startSpeechSynthesizer",
            "startSpeechSynthesizerWithFile",
            "onSpeechSynthesizerStop",
            "stopSpeechSynthesizer",
        )
}
