/*
 * Handles a fixed set of UI-related JS bridge calls by changing the native container around the
 * web view. These calls cover back navigation, pull-down refresh, the navigation bar's colours,
 * title and visibility, and the native chat bar. The bridge asks isJSFuncIntercept whether a name
 * is in the list, then calls handleJSFuncRequest. That method looks up the container and posts the
 * view work to the main thread, then at once answers the callback with success. Each branch
 * catches its own exceptions, so a failed UI change only prints a stack trace.
 */
package com.yy.android.webapp.exp.jsapi

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.yy.android.webapp.R
import com.yy.android.webapp.container.IYYWebAppContainer
import com.yy.android.webapp.jsbridge.YYJSBridge
import com.yy.android.webapp.jsbridge.basefunchandler.IYYJSBBaseFuncInterceptor
import com.yy.android.webapp.jsbridge.funcintercept.YYJSRequestHandleCallback
import com.yy.android.webapp.jsbridge.protocol.YYJSBMsg
import com.yy.android.yywebview.webview.IYYWebView

import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 处理 UI 相关的 Base Func
 */
class YYWebAppBaseFunc_UIHandler : IYYJSBBaseFuncInterceptor {
    /**
     * 需要处理的 JSBridge baseFunc
     */
    private val funcsShouldIntercept = arrayOf(
        "back",
        "startPullDownRefresh",
        "stopPullDownRefresh",
        "enablePullDownRefresh",
        "disablePullDownRefresh",
        "hideNavigationBar",
        "setNavigationBarColor",
        "setNavigationBarTitle",
        "insertChatBar",
        "updateNativeView"
    )

    /**
     * 判定指定的 baseFunc 是否需要拦截处理
     */
    override fun isJSFuncIntercept(func: String): Boolean {
        // Exact, case-sensitive match against the ten names above.
        return funcsShouldIntercept.contains(func)
    }

    /**
     * 处理指定的 JSRequest
     * 需要保证回调 callback
     */
    override fun handleJSFuncRequest(
        context: Context,
        webView: IYYWebView,
        mxJSBridge: YYJSBridge,
        func: String,
        reqId: String?,
        reqMsg: YYJSBMsg,
        callback: YYJSRequestHandleCallback
    ) {
        // Only an IYYWebAppContainer exposes the refresh layout, nav bar and chat bar used below.
        // Any other result skips all UI work, but the request is still answered with success at
        // the end.
        val container = mxJSBridge.findContainer()
        if (container is IYYWebAppContainer) {
            // scheduleDirect returns immediately, so the success response below is sent before
            // this block runs, and failures inside it never reach the caller.
            AndroidSchedulers.mainThread().scheduleDirect {

                // A func name with no branch here does nothing and is still answered as success.
                when (func) {
                    "back" -> {
                        // Goes back as the container's back button does.
                        (context as? Activity)?.onBackPressed()
                    }
                    "startPullDownRefresh" -> {
                        try {
                            val rl = container.containerSRL()
                            if (rl != null) {
                                // A disabled layout is not refreshed, so disablePullDownRefresh
                                // also blocks refreshes started from JS.
                                if (rl.isEnabled) {
                                    rl.autoRefresh()
                                }
                            }
                            // The page is sent a pullDownRefresh request whether or not the layout
                            // exists or is enabled, so the page's refresh handler runs even when
                            // no spinner appears.
                            mxJSBridge.nativeCallJS(
                                YYJSBMsg.buildRequestMsg(
                                    webView,
                                    "pullDownRefresh"
                                )
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    "stopPullDownRefresh" -> {
                        try {
                            val rl = container.containerSRL()
                            if (rl != null) {
                                if (rl.isEnabled) {
                                    // If the layout was disabled while refreshing, this call does
                                    // not finish that refresh.
                                    rl.finishRefresh()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    "enablePullDownRefresh" -> {
                        try {
                            val rl = container.containerSRL()
                            if (rl != null) {
                                // The view's enabled flag and the layout's own refresh switch are
                                // set together, because start and stop check isEnabled while the
                                // layout's pull gesture follows setEnableRefresh.
                                rl.isEnabled = true
                                rl.setEnableRefresh(true)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    "disablePullDownRefresh" -> {
                        try {
                            val rl = container.containerSRL()
                            if (rl != null) {
                                rl.isEnabled = false
                                rl.setEnableRefresh(false)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    "hideNavigationBar" -> {
                        try {
                            // Nothing in this handler makes this view visible again.
                            container.containerSafeBackView()?.visibility = View.GONE
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    "setNavigationBarColor" -> {
                        try {
                            /**
                             * {
                            "frontColor": "#ffffff",
                            "backgroundColor": "#ff0000"
                            }
                             */
                            var back: ImageView? = null
                            var title: TextView? = null
                            var interaction: ImageView? = null
                            // A non-string frontColor makes the cast throw. The outer catch then
                            // skips the rest of this branch, including the background colour.
                            val frontColor = reqMsg.parsedParamsMap["frontColor"] as String?
                            back = container.containerNavBar()?.navBarBackView()
                            title = container.containerNavBar()?.navBarTitleView()
                            interaction =
                                container.containerNavBar()?.navBarVoiceCallView()
                            // Only the exact strings "#000000" and "#ffffff" change the title and
                            // status bar. Any other value, null, or a different case such as
                            // "#FFFFFF" leaves them unchanged, while the background below still
                            // applies.
                            if (TextUtils.equals(frontColor, "#000000")) {
                                if (title != null) {
                                    title.setTextColor(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.mxwa_nav_title_color
                                        )
                                    )
                                }
                                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23. Only this
                                // flag is added; the others are kept. If context is not an
                                // Activity, the cast throws after the title colour is already set.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    (context as Activity).window.decorView.apply {
                                        systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                    }
                                }
                            } else if (TextUtils.equals(frontColor, "#ffffff")) {
                                if (title != null) {
                                    title.setTextColor(Color.WHITE)
                                }
                                // Only the light status bar flag is cleared.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    (context as Activity).window.decorView.apply {
                                        // Clears just that bit; for example, flags 0x2010 become
                                        // 0x0010.
                                        systemUiVisibility = systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                                    }
                                }
                            }
                            val backgroundColor = reqMsg.parsedParamsMap["backgroundColor"] as String?
                            var colorV: Int? = null
                            try {
                                // A missing backgroundColor makes !! throw, and parseColor throws
                                // on a malformed string. Both are swallowed, so colorV stays null
                                // and the bar keeps its colour. For example, "#ff0000" gives
                                // opaque red 0xFFFF0000.
                                colorV = Color.parseColor(backgroundColor!!)
                            } catch (ignore: Exception) {
                            }
                            val navBar = container.containerNavBar()
                            if (colorV != null) {
                                navBar?.navBarSetBgColor(colorV)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    "setNavigationBarTitle" -> {
                        try {
                            val title = reqMsg.parsedParamsMap["title"] as String?
                            val navTitleTV = container.containerNavBar()?.navBarTitleView()
                            // A missing title sets null text, which empties the title view.
                            navTitleTV?.text = title
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                    "insertChatBar" -> {
                        //显示原生聊天栏
                        try {
                            // Shows the chat bar first, then hands it this bridge instance.
                            container.containerChatBar()?.chatBarShow()
                            container.containerChatBar()?.setJSBridge(mxJSBridge)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                    "updateNativeView" -> {
                        try {
                            // A missing key leaves both controls unchanged. A non-Boolean value
                            // throws, and the exception is caught below.
                            val enable = reqMsg.parsedParamsMap["enable"] as Boolean?
                            if (enable != null) {
                                container.containerChatBar()?.setChatBtnEnable(enable)
                                container.containerChatBar()?.setTextSentEnable(enable)
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                }

            }
        }
        // Runs on the calling thread right after scheduling, so the answer is always success,
        // whatever the container type, func name or later failure.
        callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId))
    }
}
