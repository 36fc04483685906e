/*
 * Builds the shared OkHttpClient, Gson converter and Retrofit from a YYNetConfig, then creates
 * Retrofit service proxies on top of them. The client, converter and global Retrofit are each
 * built lazily on first use and then reused, so init has to run before the first request for its
 * settings to take effect. A client supplied by the config is read again on every
 * globalOkHttpClient call instead of being kept. createService picks a Retrofit from its arguments
 * and keeps services built on the global client in a small LRU cache of weak references, keyed by
 * class name and base URL.
 */
package com.yy.android.lib.net

import android.text.TextUtils
import android.util.Log
import androidx.collection.LruCache
import com.google.gson.GsonBuilder
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import com.ihsanbal.logging.Level
import com.ihsanbal.logging.LoggingInterceptor
import com.moczul.ok2curl.CurlInterceptor
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.internal.platform.Platform
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class YYNet private constructor() {

    companion object {

        /**
         * Created once on first access under a lock; Java sees the getter as sharedInstance(), and
         * getInstance() is a second entry point.
         */
        @JvmStatic
        @get:JvmName("sharedInstance")
        val instance: YYNet by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { YYNet() }

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * Stays null until init runs or globalConfig is first read, which then falls back to a default
     * YYNetConfig.
     */
    private var _globalConfig: YYNetConfig? = null

    /**
     * Holds at most 10 services; the weak references let an unused service be collected, after
     * which the next lookup builds a new one.
     */
    private val serviceCacheMap = LruCache<String, WeakReference<Any>>(10)

    fun init(config: YYNetConfig) {
        // Only swaps the config; a client, Retrofit or converter built earlier keeps the settings
        // it was built with.
        _globalConfig = config
    }

    val globalConfig: YYNetConfig
        @JvmName("globalConfig") get() {
        _globalConfig ?: let {
            _globalConfig = YYNetConfig()
        }
        return _globalConfig!!
    }

    fun getGlobalConfig() = globalConfig

    private var _globalRetrofit: Retrofit? = null

    /**
     * 全局Retrofit
     */
    private val globalRetrofit: Retrofit
        get() {
            // Built once, so a base URL or client change made after this point is not picked up by
            // the global Retrofit.
            if (_globalRetrofit == null) {
                val builder = globalRetrofitBuilder()
                // Retrofit's build requires a base URL, so an empty globalBaseUrl leaves none set
                // here and build throws.
                if (!TextUtils.isEmpty(getGlobalConfig().globalBaseUrl())) {
                    builder.baseUrl(getGlobalConfig().globalBaseUrl())
                }
                _globalRetrofit = builder.build()
            }
            return _globalRetrofit!!
        }

    /**
     * 生成一个全局Retrofit Builder
     */
    private fun globalRetrofitBuilder(): Retrofit.Builder {
        return Retrofit.Builder().client(globalOkHttpClient())
            .addConverterFactory(gsonConverterFactory)
    }

    private var _globalOkHttpClient: OkHttpClient? = null

    /**
     * 全局OkHttpClient
     */
    fun globalOkHttpClient(): OkHttpClient {
        // A client from the config takes precedence on every call and is neither modified nor
        // cached here.
        getGlobalConfig().customGlobalOkHttpClient()?.run {
            return this
        }

        if (_globalOkHttpClient != null) {
            return _globalOkHttpClient!!
        }

        val builder = OkHttpClient.Builder()
        // Only positive values override OkHttp's defaults, in seconds; the default config gives 10
        // s connect and 45 s read and write.
        if (getGlobalConfig().connectTimeout() > 0L) {
            builder.connectTimeout(getGlobalConfig().connectTimeout(), TimeUnit.SECONDS)
        }
        if (getGlobalConfig().readTimeout() > 0L) {
            builder.readTimeout(getGlobalConfig().readTimeout(), TimeUnit.SECONDS)
        }
        if (getGlobalConfig().writeTimeOut() > 0L) {
            builder.writeTimeout(getGlobalConfig().writeTimeOut(), TimeUnit.SECONDS)
        }
        getGlobalConfig().globalHeaders()?.run {
            if (!this.isNullOrEmpty()) {
                builder.addInterceptor { chain ->
                    val original = chain.request()
                    val originalHeaders = original.headers()
                    val requestBuilder = original.newBuilder()
                    // The header map is fetched from the current config on each request rather
                    // than captured when the client was built.
                    for (entry in getGlobalConfig().globalHeaders()!!.entries) {
                        // Headers the request already carries are kept; only missing or empty ones
                        // are filled, trimmed. header throws on an invalid name or value, and the
                        // catch makes that entry alone get skipped.
                        if (TextUtils.isEmpty(originalHeaders[entry.key])) {
                            try {
                                requestBuilder.header(entry.key.trim(), entry.value.trim())
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    chain.proceed(requestBuilder.build())
                }
            }
        }
        // Application interceptors run in the order added, so these see the global headers already
        // applied.
        getGlobalConfig().customGlobalInterceptors()?.run {
            if (!this.isNullOrEmpty()) {
                for (interceptor in this) {
                    builder.addInterceptor(interceptor)
                }
            }
        }
        getGlobalConfig().customGlobalNetworkInterceptors()?.run {
            if (!this.isNullOrEmpty()) {
                for (interceptor in this) {
                    builder.addNetworkInterceptor(interceptor)
                }
            }
        }

        // Added after the custom interceptors, so it logs headers as they left those interceptors.
        if (getGlobalConfig().printLog()) {
            builder.addInterceptor(
                LoggingInterceptor.Builder()
                    .loggable(true)
                    .setLevel(Level.HEADERS)
                    .log(Platform.INFO)
                    .request(getGlobalConfig().logTag())
                    .response(getGlobalConfig().logTag())
                    .build()
            )
        }

        if (getGlobalConfig().printCurl()) {
            builder.addInterceptor(CurlInterceptor { message ->
                if (!TextUtils.isEmpty(message)) {
                    Log.i(getGlobalConfig().logTag(), message)
                }
            })
        }

        // The idle pool is sized by processor count capped at 5, e.g. 8 cores give 5 idle
        // connections and 2 cores give 2, each kept up to 5 minutes.
        val availableProcessors =
            Runtime.getRuntime().availableProcessors().coerceAtMost(5)
        builder.connectionPool(
            ConnectionPool(
                availableProcessors, 5, TimeUnit.MINUTES
            )
        )

        getGlobalConfig().eventListenerFactory()?.run {
            builder.eventListenerFactory(this)
        }

        val client = builder.build()
        _globalOkHttpClient = client
        return client
    }

    private var _gsonConverterFactory: Converter.Factory? = null

    /**
     * gsonConvert
     */
    private val gsonConverterFactory: Converter.Factory
        get() {
            // Built once and shared by the global Retrofit and every Retrofit createService
            // builds.
            if (_gsonConverterFactory == null) {
                _gsonConverterFactory = GsonConverterFactory.create(
                    GsonBuilder().registerTypeAdapter(Double::class.javaPrimitiveType,
                        JsonSerializer<Double> { src, typeOfSrc, context ->
                            if (src == src.toLong().toDouble()) {
                                JsonPrimitive(src.toLong())
                            } else {
                                JsonPrimitive(src)
                            }
                        }).disableHtmlEscaping()
                        .create()
                )
            }
            return _gsonConverterFactory!!
        }

    /**
     * 创建别的Host需要的Retrofit service，默认使用全局Retrofit
     *
     */
    @JvmOverloads
    fun <Service> createService(
        serviceClass: Class<Service>,
        baseUrl: String = "",
        okHttpClient: OkHttpClient? = null,
        byCache: Boolean = true,
        customRetrofit: Retrofit? = null
    ): Service {
        var serviceName = serviceClass.name
        if (!TextUtils.isEmpty(baseUrl)) {
            serviceName += "$$baseUrl"
        }
        var service: Any? = null
        // The cache is read only for plain calls with no custom client or Retrofit and byCache
        // left true.
        if (okHttpClient == null && byCache && customRetrofit == null) {
            try {
                service = serviceCacheMap[serviceName]?.get()
            } catch (e: Exception) {
            }
        }
        if (service == null) {
            // Precedence is customRetrofit, then okHttpClient, then the global client; the first
            // two results are never cached.
            if (customRetrofit != null) {
                service = customRetrofit.create(serviceClass)
            } else if (okHttpClient != null) {
                val builder = Retrofit.Builder().addConverterFactory(gsonConverterFactory)
                    .client(okHttpClient)
                // With a caller client but no base URL, the config's global base URL is used.
                if (TextUtils.isEmpty(baseUrl)) {
                    builder.baseUrl(getGlobalConfig().globalBaseUrl())
                } else {
                    builder.baseUrl(baseUrl)
                }
                service = builder.build().create(serviceClass)
            } else {
                // An empty base URL reuses the global Retrofit; otherwise a fresh Retrofit is
                // built on the global client and converter. Both paths store the result in the
                // cache whatever byCache says.
                if (TextUtils.isEmpty(baseUrl)) {
                    service = globalRetrofit.create(serviceClass)
                    serviceCacheMap.put(serviceName, WeakReference(service))
                } else {
                    service =
                        globalRetrofitBuilder().baseUrl(baseUrl).build().create(serviceClass)
                    serviceCacheMap.put(serviceName, WeakReference(service))
                }
            }
        }
        // Each branch got its value from create(serviceClass) or from the cache entry keyed by
        // that class, which is what the unchecked cast relies on.
        @Suppress("UNCHECKED_CAST")
        return service!! as Service
    }


}
