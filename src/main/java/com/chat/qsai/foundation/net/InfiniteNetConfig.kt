/*
 * Global network setup: logging and curl output are on only for develop builds, and the base URL
 * comes from AppManager.getHost(). Failures are converted by an AppNetErrorConverter bound to the
 * application context, and InfiniteNetInterceptor is the single custom global interceptor.
 */
package com.chat.qsai.foundation.net

import com.chat.qsai.foundation.config.AppManager
import com.yy.android.lib.net.YYNetConfig
import com.yy.android.lib.net.exception.INetExceptionConverter
import com.yy.android.library.kit.util.applifecycle.AppContext

import okhttp3.Interceptor

class InfiniteNetConfig : YYNetConfig() {

    override fun printLog(): Boolean = AppManager.isDevelopVersion()

    override fun printCurl(): Boolean = AppManager.isDevelopVersion()

    override fun globalBaseUrl(): String = AppManager.getHost()

    override fun globalNetExceptionConverter(): INetExceptionConverter {
        return AppNetErrorConverter(AppContext.get())
    }

    override fun customGlobalInterceptors(): MutableList<Interceptor> {
        return arrayListOf(
            InfiniteNetInterceptor()
        )
    }

}
