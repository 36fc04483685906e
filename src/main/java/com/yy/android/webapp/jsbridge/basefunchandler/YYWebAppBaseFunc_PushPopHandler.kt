/*
 * Serves four bridge calls. Each request is moved to the Android main thread with RxAndroid's
 * scheduleDirect, so the callback fires after handleJSFuncRequest has returned. There the handler
 * parses the params from the YYJSBMsg and replies with 400 for missing or bad params and 500 for
 * failed navigation or any thrown exception. Window changes go through the global launcher from
 * YYWebApp and through YYHybridActivitiesScheduler. setPageItems only posts its parsed params on
 * EventBus.
 */
package com.yy.android.webapp.jsbridge.basefunchandler

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.yy.android.webapp.YYWebApp
import com.yy.android.webapp.container.IYYWebAppContainer
import com.yy.android.webapp.container.MXHybridActivityLauncher
import com.yy.android.webapp.container.YYHybridActivitiesScheduler
import com.yy.android.webapp.container.YYHybridLaunchParams
import com.yy.android.webapp.container.YYHybridVoiceCallParams
import com.yy.android.webapp.jsbridge.YYJSBridge
import com.yy.android.webapp.jsbridge.basefunchandler.entity.PopToParams
import com.yy.android.webapp.jsbridge.funcintercept.YYJSRequestHandleCallback
import com.yy.android.webapp.jsbridge.protocol.YYJSBMsg
import com.yy.android.yywebview.webview.IYYWebView
import io.reactivex.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus

/**
 * Handles window navigation js funcs (push, pop, external browser) and page item settings.
 */
class YYWebAppBaseFunc_PushPopHandler : IYYJSBBaseFuncInterceptor {

    /**
     * isJSFuncIntercept matches these names exactly, and each one needs a branch in the when
     * below, because the when has no else branch and an unmatched name would never get a callback.
     */
    private val funcsShouldIntercept =
        arrayOf(
            "pushWindow",
            "popTo",
            "openBrowserWebview",
            "setPageItems"
        )

    override fun interceptPriority(): Int? {
        return Int.MIN_VALUE
    }

    override fun isJSFuncIntercept(func: String): Boolean {
        return funcsShouldIntercept.contains(func)
    }

    /**
     * The Disposable returned by scheduleDirect is discarded, so the scheduled task cannot be
     * cancelled from here.
     */
    @SuppressLint("CheckResult")
    override fun handleJSFuncRequest(
        context: Context,
        webView: IYYWebView,
        mxJSBridge: YYJSBridge,
        func: String,
        reqId: String?,
        reqMsg: YYJSBMsg,
        callback: YYJSRequestHandleCallback
    ) {

        AndroidSchedulers.mainThread().scheduleDirect {
            val launcher: MXHybridActivityLauncher = YYWebApp.getGlobalHybridActivityLauncher()

            Log.e("==dev", "func :" + func)
            when (func) {

                "setPageItems" -> {
                    Log.e("==dev", "OpenVoiceCall json:" + reqMsg)
                    // runCatching turns a parse exception into null, so malformed params get a 400
                    // reply instead of throwing inside the scheduled task.
                    val yyHybridVoiceCallParams: YYHybridVoiceCallParams? =
                        runCatching { reqMsg.getParsedParamsObject(YYHybridVoiceCallParams::class.java) }.getOrNull()
                    if (yyHybridVoiceCallParams == null) {
                        callback.onResult(YYJSBMsg.buildFailedResponseMsg(func, reqId, 400))
                        return@scheduleDirect
                    }
                    var func: String? = ""
                    func = yyHybridVoiceCallParams.rightItems?.getOrNull(0)?.func
                    var icon: String? = null
                    icon = yyHybridVoiceCallParams.rightItems?.getOrNull(0)?.icon
                    // The bridge's viewId is written into the posted params so EventBus
                    // subscribers can tell which page set its items.
                    yyHybridVoiceCallParams.viewId = mxJSBridge.viewId
                    EventBus.getDefault().post(yyHybridVoiceCallParams);
                    callback.onResult(YYJSBMsg.buildSuccessResponseMsg("setPageItems", reqId))

                }

                "popTo" -> {
                    try {
                        val params: PopToParams? = reqMsg.getParsedParamsObject(PopToParams::class.java)
                        // A request is rejected with 400 unless it has a urlPattern or a delta of
                        // -1 or less. For example, delta 0 with no pattern gets 400, while delta
                        // -2 with no pattern pops by delta.
                        if (null == params || params.delta > -1 && TextUtils.isEmpty(params.urlPattern)) {
                            callback.onResult(YYJSBMsg.buildFailedResponseMsg(func, reqId, 400))
                            return@scheduleDirect
                        }
                        val succ: Boolean
                        // When both are given, urlPattern takes precedence over delta.
                        if (!TextUtils.isEmpty(params.urlPattern)) {
                            succ =
                                YYHybridActivitiesScheduler.popTo(params.urlPattern!!, params.data)
                            if (!succ) {
                                callback.onResult(YYJSBMsg.buildFailedResponseMsg(func, reqId, 500))
                                return@scheduleDirect
                            }
                        } else {
                            succ =
                                YYHybridActivitiesScheduler.popTo(params.delta, params.data)
                            if (!succ) {
                                callback.onResult(YYJSBMsg.buildFailedResponseMsg(func, reqId, 500))
                                return@scheduleDirect
                            }
                        }
                        callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback.onResult(YYJSBMsg.buildFailedResponseMsg(func, reqId, 500))
                        return@scheduleDirect
                    }
                }


                "openBrowserWebview" -> {
                    try {
                        // A missing url makes the cast to String throw, and a non-string value
                        // does the same; either case reaches the catch and replies with 500, not
                        // 400.
                        val url: String = (reqMsg.parsedParamsMap.get("url") as String)
                        if (TextUtils.isEmpty(url)) {
                            callback.onResult(YYJSBMsg.buildFailedResponseMsg(func, reqId, 400))
                        } else {
                            // Unlike pushWindow, the url is used as given, with no virtual-domain
                            // rewriting and no inherited mini app id.
                            val params: YYHybridLaunchParams = YYHybridLaunchParams()
                            params.url = url
                            params._outUrl = true
                            launcher.pushWindow(context, params)
                            callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId))
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        callback.onResult(YYJSBMsg.buildFailedResponseMsg(func, reqId, 500))
                        return@scheduleDirect
                    }
                }

                "pushWindow" -> {
                    Log.e("==dev", "func is pushwindow:" + reqMsg.parsedParamsMap)
                    try {
                        // Any exception in this branch, including from the !! operators below,
                        // ends in a 500 reply.
                        val params: YYHybridLaunchParams? = reqMsg.getParsedParamsObject(YYHybridLaunchParams::class.java)
                        if (null == params || TextUtils.isEmpty(params.url)) {
                            callback.onResult(YYJSBMsg.buildFailedResponseMsg(func, reqId, 400))
                            return@scheduleDirect
                        }

                        // Urls without a host are resolved against the container's virtual domain
                        if ((!params.url!!.startsWith("https://") || params.url!!.startsWith("https:///")) && context is IYYWebAppContainer && !TextUtils.isEmpty(context.jsBridge().virtualDomain)) {
                            if (params.url!!.startsWith("https:///")) {
                                params.url = params.url!!.removePrefix("https://")
                            } else if (!params.url!!.startsWith("/")) {
                                // A relative path such as "page/x.html" becomes "/page/x.html".
                                params.url = "/" + params.url
                            }
                            // With virtual domain V, "page/x.html" ends up as V + "/page/x.html".
                            params.url = context.jsBridge().virtualDomain + params.url
                        }

                        // Non-offline pages inherit the mini app id of the current container
                        if (!YYWebApp.isOfflineVirtualUrl(params.url) && TextUtils.isEmpty(params._miniAppId) && context is IYYWebAppContainer) {
                            // The id is copied only if the container's own launcher params have a
                            // non-empty one.
                            if (!TextUtils.isEmpty(context.webAppLauncherParams()?._miniAppId)) {
                                params._miniAppId = context.webAppLauncherParams()?._miniAppId
                            }
                        }

                        if (params.closeAllWindow) {
                            // All windows but one are finished, and the new window is launched
                            // from the one left. If no root context comes back, nothing is pushed,
                            // yet the call still reports success.
                            val rootContext = YYHybridActivitiesScheduler.finishAllKeepOne()
                            if (null != rootContext) {
                                launcher.pushWindow(rootContext, params)
                            }
                        } else {
                            // The new window is pushed from this context before the context is
                            // finished, so the launch still has a live context.
                            launcher.pushWindow(context, params)
                            if (params.closeCurrentWindow && context is Activity) {
                                context.finish()
                            }
                        }
                        callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback.onResult(YYJSBMsg.buildFailedResponseMsg(func, reqId, 500))
                        return@scheduleDirect
                    }
                }
            }
        }

    }

}
