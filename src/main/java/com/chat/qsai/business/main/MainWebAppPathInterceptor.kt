/*
 * Redirects web-app routes to the native main screen. intercept checks the path against paths and,
 * when it matches, dispatch starts a "/main" route request carrying the caller's extras and a tab
 * choice.
 */
package com.chat.qsai.business.main

import android.content.Context
import android.os.Bundle
import com.chat.qsai.foundation.webapp.IWebAppPathInterceptor
import com.yy.android.core.urd.common.UrdUriRequest

class MainWebAppPathInterceptor : IWebAppPathInterceptor {

    private val paths = arrayOf("/home")

    override fun intercept(
        context: Context,
        url: String?,
        path: String,
        extras: Bundle,
        requestCode: Int?,
        flags: Int?,
        overridePendingTransition: IntArray?
    ): Boolean {
        // apply runs dispatch as a side effect but returns the Boolean unchanged, so true means
        // the route was started here, e.g. path "/home" opens /main with _tab "home"; any path not
        // in paths returns false and nothing is started.
        return paths.contains(path)
                .apply {
                    if (this) {
                        dispatch(context, url, path, extras, requestCode, flags, overridePendingTransition)
                    }
                }
    }

    private fun dispatch(
        context: Context,
        url: String?,
        path: String,
        extras: Bundle,
        requestCode: Int?,
        flags: Int?,
        overridePendingTransition: IntArray?
    ) {
        // Every branch opens "/main" with the caller's extras. "/home" and "/generate" also set
        // "_tab" to their tab. requestCode, flags and transitions are not passed on.
        when (path) {
            "/home" -> {
                UrdUriRequest(context, "/main").putExtras(extras).putExtra("_tab", "home").start()
            }
            "/generate" -> {
                UrdUriRequest(context, "/main").putExtras(extras).putExtra("_tab", "generate").start()
            }
            "/" -> {
                UrdUriRequest(context, "/main").putExtras(extras).start()
            }
        }
    }

}
