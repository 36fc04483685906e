/*
 * Sets up the webapp container with this app's environment, user agent and launcher, then
 * downloads the webapp profile list and hands it to the global offline manager. init configures
 * YYWebApp first and then triggers the first refresh. Downloads are throttled through a shared
 * timestamp. Each request is signed by an HMAC over the same timestamp that is sent in the x-date
 * header.
 */
package com.chat.qsai.foundation.webapp

import android.app.Application
import android.net.Uri
import android.util.Log
import com.chat.qsai.foundation.config.AppManager
import com.chat.qsai.foundation.util.ClientID
import com.chat.qsai.foundation.util.Pref
import com.ihsanbal.logging.Level
import com.ihsanbal.logging.LoggingInterceptor
import com.yy.android.lib.net.NetRepository
import com.yy.android.lib.net.request.request
import com.yy.android.lib.net.response.NetRespCallback
import com.yy.android.library.kit.util.AppUtils
import com.yy.android.library.kit.util.applifecycle.AppContext
import com.yy.android.webapp.YYWebApp
import com.yy.android.webapp.YYWebAppConfig
import com.yy.android.webapp.offline.entity.MXWebAppsEntity
import com.yy.android.yywebview.YYWebViewConfig
import okhttp3.OkHttpClient
import java.util.Locale

object InfiniteWebAppManager : NetRepository() {
    /**
     * Time in milliseconds of the last finished download attempt; it is set on every response,
     * whether it succeeded or not.
     */
    internal var latestRefreshTimestamp: Long = 0

    /**
     * Built when the object is first used, with logging switched on only in develop builds.
     */
    val configService: InfiniteWebAppConfigService = run {
        val loggingInterceptor = LoggingInterceptor.Builder()
            .loggable(AppManager.isDevelopVersion())
            .setLevel(Level.BASIC)
            .log(Log.INFO)
            .request("network")
            .response("network")
            .build()
        val httpClient = OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .build()
        createService<InfiniteWebAppConfigService>(
            InfiniteWebAppConfigService::class.java,
            okHttpClient = httpClient
        )
    }

    fun init(application: Application) {
        val language = Locale.getDefault().toString()
        val appVersion = AppUtils.getAppVersion(application)
        val env = AppManager.getWebAppEnv()
        // vConsole is on only in a develop build, and only while the non-clearing preference
        // _close_vconsole is false.
        val appConfig = YYWebAppConfig().apply {
            // set App environment
            environment = env
            // enable vConsole
            vConsole = AppManager.isDevelopVersion() && !Pref.getNonClear()
                .getBooleanValue("_close_vconsole")
        }
        val webViewConfig = YYWebViewConfig().apply {
            logTag = "WEBAPP"
            enableLog = AppManager.isDevelopVersion()
            overwriteUserAgent = false
            // For example, version 1.2.0, locale en_US and env test give YYApp(qiushi-ai/1.2.0)
            // Language/en_US Env/test TB_.
            customUserAgent =
                "YYApp(qiushi-ai/$appVersion) Language/$language Env/$env TB_"
            webContentsDebuggingEnabled = AppManager.isDevelopVersion()
        }
        appConfig.webViewConfig = webViewConfig
        // Hands hybrid page launches to InfiniteWebAppLauncher.
        appConfig.hybridActivityLauncher = InfiniteWebAppLauncher
        YYWebApp.init(application, appConfig)
        refreshConfig()
    }

    fun refreshConfig() {
        // Runs at most once per 30000 ms after a response. The timestamp is set only when a
        // response arrives, so calls made while a request is in flight each start another one.
        if (System.currentTimeMillis() - latestRefreshTimestamp > 30000) {
            val appVersion = AppUtils.getAppVersion(AppContext.get())
            val nowTimeStamp = System.currentTimeMillis().toString()
            val sign = hmacSha256(nowTimeStamp)
            request({
                configService.downloadWebApp(
                    nowTimeStamp,
                    sign,
                    getServerUrl("/webapps/batchGet"),
                    linkedMapOf(
                        "version" to appVersion,
                        "client" to AppManager.getClient(),
                        "env" to AppManager.getWebAppEnv(),
                        "vhost" to (Uri.parse(AppManager.getHost()).host ?: ""),
                        "deviceId" to ClientID.deviceId()
                    )
                )
            }, callback = object : NetRespCallback<MXWebAppsEntity> {
                override fun onResult(
                    success: Boolean,
                    data: MXWebAppsEntity?,
                    code: String,
                    message: String?
                ) {
                    // A null body loads nothing, but the throttle window still restarts below.
                    if (data != null) {
                        YYWebApp.getGlobalOfflineManager().loadWebAppsProfile(data)
                    }
                    latestRefreshTimestamp = System.currentTimeMillis();
                }
            })
        }
    }

    /**
     * Returns the Authorization header value: the SDK-HMAC-SHA256 Signature= prefix followed by
     * the HMAC result for the given string.
     */
    fun hmacSha256(string: String): String {
        val authorization = "SDK-HMAC-SHA256 Signature=" + HMACSHA256.hmacSha256(
            "YOUR_HMAC_SECRET_KEY", string
        )
        return authorization
    }

    /**
     * The path is appended as is, so it needs its own leading slash, e.g. /webapps/batchGet.
     */
    fun getServerUrl(path: String): String {
        return "https://config-client.example$path"
    }
}
