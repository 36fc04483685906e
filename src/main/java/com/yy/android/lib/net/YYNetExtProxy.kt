/*
 * Deprecated callback set for trace hosts and error logging, returned by YYNetConfig.extProxy.
 */
package com.yy.android.lib.net

@Deprecated("兼容产物")
interface YYNetExtProxy {

    fun provideYYTraceHost(): String

    fun provideTraceHost(): String

    fun writeError(tag: String, info: String?)

    fun logException(exception: Throwable)
}
