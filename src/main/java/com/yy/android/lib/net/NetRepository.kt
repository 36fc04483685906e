/*
 * Base for data repositories that gives requests a default coroutine scope and builds Retrofit
 * services by handing every call to the YYNet singleton.
 */
package com.yy.android.lib.net

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import okhttp3.OkHttpClient
import retrofit2.Retrofit

abstract class NetRepository {

    /**
     * 网络数据请求默认的Scope
     */
    open fun provideDefaultScope(): CoroutineScope {
        return GlobalScope
    }

    /**
     * 创建Retrofit Service，优先用类对应的全局Retrofit
     */
    @JvmOverloads
    fun <Service> createService(
        serviceClass: Class<Service>,
        baseUrl: String = "",
        okHttpClient: OkHttpClient? = null,
        byCache: Boolean = true,
        customRetrofit: Retrofit? = null
    ): Service {
        // Arguments pass through unchanged, so caching and Retrofit choice follow
        // YYNet.createService.
        return YYNet.instance.createService(serviceClass,baseUrl,okHttpClient,byCache,customRetrofit)
    }
}
