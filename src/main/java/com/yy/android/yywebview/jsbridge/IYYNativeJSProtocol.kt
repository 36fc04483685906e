/*
 * Hooks that a native JS bridge implements to react to page events (URL loads, console messages,
 * prompt calls) and to run script back in the page.
 */
package com.yy.android.yywebview.jsbridge

import com.yy.android.yywebview.util.MXWebMessageLevel
import com.yy.android.yywebview.util.YYWebViewValueCallback

interface IYYNativeJSProtocol {

    /**
     * 用于拦截Scheme操作
     * @return true表示拦截，false表示不拦截
     */
    fun shouldOverrideUrlLoading(url: String): Boolean

    /**
     * 接收页面输出的控制台日志信息
     */
    fun onConsoleMessage(@MXWebMessageLevel level: Int, message: String?): Boolean

    /**
     * 拦截页面JS的prompt调用
     */
    fun onJsPrompt(url: String?, message: String?, defaultValue: String?): Boolean

    /**
     * 运行JS代码
     */
    fun evaluateJavascript(js: String, callback: YYWebViewValueCallback<String>?)

}
