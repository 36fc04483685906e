/*
 * Defines a hook that sees a same-host webapp path before launch; returning true stops the default
 * page launch.
 */
package com.chat.qsai.foundation.webapp

import android.content.Context
import android.os.Bundle

interface IWebAppPathInterceptor {
    /**
     * 对webapp链接进行拦截
     * @param path 拦截的path
     * @return 返回true表示拦截，外部将不再对该path进行启动
     */
    fun intercept(context: Context, url: String?, path: String, extras: Bundle, requestCode: Int?, flags: Int?, overridePendingTransition: IntArray?): Boolean
}
