/*
 * Overridable defaults read by YYNet: subclass it, override the hooks needed and pass the instance
 * to YYNet.init. For the hooks YYNet reads, null values and non-positive timeouts skip that
 * setting, leaving OkHttp's own default or no extra feature.
 */
package com.yy.android.lib.net

import com.yy.android.lib.net.exception.DefaultExceptionConverter
import com.yy.android.lib.net.exception.INetExceptionConverter
import okhttp3.EventListener
import okhttp3.Interceptor
import okhttp3.OkHttpClient

open class YYNetConfig {

    /**
     * Timeouts are in seconds, since YYNet applies them with TimeUnit.SECONDS.
     */
    open fun connectTimeout(): Long {
        return 10L
    }

    open fun readTimeout(): Long {
        return 45L
    }

    open fun writeTimeOut(): Long {
        return 45L
    }

    /**
     * 是否输出响应日志
     */
    open fun printLog():Boolean{
        return false
    }

    /**
     * 是否打印Curl日志
     */
    open fun printCurl(): Boolean {
        return false
    }

    @Deprecated("兼容产物")
    open fun extProxy(): YYNetExtProxy? {
        return null
    }

    open fun logTag(): String {
        return "network"
    }

    /**
     * 请求缓存文件地址
     */
    open fun requestCacheFilePath(): String {
        return ""
    }

    /**
     * 默认的全局网络请求异常处理器
     */
    open fun globalNetExceptionConverter(): INetExceptionConverter {
        return DefaultExceptionConverter()
    }

    /**
     * 默认全局BaseUrl，如果没有指定baseUrl，会优先尝试使用它
     */
    open fun globalBaseUrl(): String {
        // Used when createService gets no base URL; left unoverridden, requests go to the device's
        // own loopback address.
        return "http://127.0.0.1"
    }

    /**
     * Added only where a request lacks the header or has it empty.
     */
    open fun globalHeaders(): Map<String, String>? {
        return null
    }

    /**
     * 自定义全局OkHttpClient
     */
    open fun customGlobalOkHttpClient(): OkHttpClient? {
        return null
    }

    /**
     * 自定义全局Interceptors
     */
    open fun customGlobalInterceptors() : List<Interceptor>?{
        return null;
    }

    /**
     * 自定义全局NetworkInterceptors
     */
    open fun customGlobalNetworkInterceptors() : List<Interceptor>?{
        return null;
    }

    /**
     * 自定义全局请求监听工厂
     */
    open fun eventListenerFactory():EventListener.Factory?{
        return null;
    }
}
