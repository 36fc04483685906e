/*
 * Checks which of several registered interceptors YYJSBFuncDistributor lets answer a JS bridge
 * request, and what it replies when none claims the function. Two Answering interceptors claim the
 * same function with different priorities and answers. A YYJSBridge bound to a YYWebView in a
 * resumed Robolectric activity is fed raw request JSON, the main looper is drained, and the last
 * JavaScript the web view evaluated is read as the reply.
 */
package com.yy.android.webapp.jsbridge

import android.app.Activity
import android.app.Application
import android.content.Context
import com.yy.android.webapp.jsbridge.funcintercept.IYYJSBFuncInterceptor
import com.yy.android.webapp.jsbridge.funcintercept.YYJSBFuncDistributor
import com.yy.android.webapp.jsbridge.funcintercept.YYJSRequestHandleCallback
import com.yy.android.webapp.jsbridge.protocol.YYJSBMsg
import com.yy.android.yywebview.webview.IYYWebView
import com.yy.android.yywebview.webview.YYWebView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class YYJSBFuncDistributorTest {

    /**
     * Claims only "distributorTestFunc" and answers through the callback at once with a success
     * message carrying its own answer text, so the reply shows which interceptor won.
     */
    open class Answering(private val priority: Int?, private val answer: String) : IYYJSBFuncInterceptor {
        override fun interceptPriority(): Int? = priority
        override fun isJSFuncIntercept(func: String) = func == "distributorTestFunc"
        override fun handleJSFuncRequest(context: Context, webView: IYYWebView, mxJSBridge: YYJSBridge, func: String,
                                         reqId: String?, reqMsg: YYJSBMsg, callback: YYJSRequestHandleCallback) {
            callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId, answer))
        }
    }

    @Test
    fun highestPriorityInterceptorAnswersAndUnknownFuncGets404() {
        YYJSBFuncDistributor.registerInterceptor(Answering(Int.MIN_VALUE, "base"))
        // The assertion below expects "app" and never "base", so a null priority has to outrank
        // Int.MIN_VALUE.
        YYJSBFuncDistributor.registerInterceptor(Answering(null, "app"))
        val controller = Robolectric.buildActivity(Activity::class.java).create()
        val webView = YYWebView(controller.get())
        controller.get().setContentView(webView)
        // Taking the activity to visible puts the web view, set as its content, in a shown window
        // before the bridge is used.
        controller.start().resume().visible()
        val bridge = YYJSBridge()
        bridge.init(webView)

        bridge.send("""{"msgType":"REQUEST","func":"distributorTestFunc","reqId":"r1"}""")
        // Only the last evaluated script can be read, so each send is drained and checked before
        // the next one would overwrite it.
        ShadowLooper.idleMainLooper()
        val answer = shadowOf(webView).lastEvaluatedJavascript
        assertTrue(answer, answer.contains("\"reqId\":\"r1\"") && answer.contains("app") && !answer.contains("base"))

        // No interceptor claims "noSuchFunc"; the reply must still carry reqId r2 and contain 404.
        bridge.send("""{"msgType":"REQUEST","func":"noSuchFunc","reqId":"r2"}""")
        ShadowLooper.idleMainLooper()
        val missing = shadowOf(webView).lastEvaluatedJavascript
        assertTrue(missing, missing.contains("\"reqId\":\"r2\"") && missing.contains("404"))
    }
}
