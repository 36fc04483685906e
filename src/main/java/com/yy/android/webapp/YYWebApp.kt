package com.yy.android.webapp

import android.app.Application
import android.net.Uri
import com.yy.android.core.mod.Mod
import com.yy.android.core.urd.YYUrd
import com.yy.android.library.kit.util.JSON
import com.yy.android.webapp.container.MXHybridActivityLauncher
import com.yy.android.webapp.container.YYHybridActivitiesScheduler
import com.yy.android.webapp.container.YYHybridLaunchParams
import com.yy.android.webapp.container.YYHybridUrdUriHandler
import com.yy.android.webapp.jsbridge.basefunchandler.IYYJSBBaseFuncInterceptor
import com.yy.android.webapp.jsbridge.funcintercept.IYYJSBFuncInterceptor
import com.yy.android.webapp.jsbridge.funcintercept.YYJSBFuncDistributor
import com.yy.android.webapp.offline.YYOfflineManager
import com.yy.android.webapp.offline.YYOfflineRequestInterceptor
import com.yy.android.webapp.util.YYWALogger
import com.yy.android.yywebview.YYWebViewManager

/**
 * The web-app SDK: its config, the launcher of the hybrid pages, the offline packages and the
 * virtual domain each package is served on (https://<id>.miniapp.store.example).
 */
object YYWebApp {

    var globalWebAppConfig = YYWebAppConfig()
        private set

    private val defaultLauncher = object : MXHybridActivityLauncher() {}

    val globalHybridActivityLauncher: MXHybridActivityLauncher
        @JvmName("hybridActivityLauncher") get() = globalWebAppConfig.hybridActivityLauncher ?: defaultLauncher

    fun getGlobalHybridActivityLauncher() = globalHybridActivityLauncher

    val globalOfflineManager = YYOfflineManager()
        @JvmName("offlineManager") get

    fun getGlobalOfflineManager() = globalOfflineManager

    /**
     * Starts the SDK: the activity stack, the web view config, the JS interceptors registered
     * with the module loader (app ones before the base handlers) and the router's http(s) pages.
     */
    fun init(application: Application, config: YYWebAppConfig) {
        globalWebAppConfig = config
        YYWALogger.logEnable = config.webViewConfig.enableLog
        YYHybridActivitiesScheduler.init(application)
        YYWebViewManager.init(application, config.webViewConfig)
        YYJSBFuncDistributor.registerInterceptors(Mod.getAllModules(IYYJSBFuncInterceptor::class.java))
        YYJSBFuncDistributor.registerInterceptors(Mod.getAllModules(IYYJSBBaseFuncInterceptor::class.java))
        YYUrd.addHandler(YYHybridUrdUriHandler())
    }

    private const val VIRTUAL_DOMAIN_SUFFIX = "." + YYOfflineRequestInterceptor.WEBAPP_DOMAIN

    fun virtualDomain(id: String): String = YYOfflineRequestInterceptor.WEBAPP_SCHEMA + id + VIRTUAL_DOMAIN_SUFFIX

    fun isOfflineVirtualUrl(url: String?): Boolean = parseMiniAppIdFromUrl(url) != null

    fun parseMiniAppIdFromUrl(url: String?): String? {
        if (url == null || !url.startsWith(YYOfflineRequestInterceptor.WEBAPP_SCHEMA)) return null
        val host = Uri.parse(url).host ?: return null
        return if (host.endsWith(VIRTUAL_DOMAIN_SUFFIX) && host.length > VIRTUAL_DOMAIN_SUFFIX.length) {
            host.removeSuffix(VIRTUAL_DOMAIN_SUFFIX)
        } else null
    }

    /**
     * "webviewOptions=<the params as k=v&k=v, url-encoded>", the query parameter that
     * MXHybridActivityLauncher.webOptions reads back into launch params.
     */
    fun toOfflineVirtualWebOptionsParameter(params: YYHybridLaunchParams): String {
        val fields = JSON.parseObject(JSON.toJSONString(params), Map::class.java) ?: emptyMap<Any, Any>()
        val options = fields.entries.joinToString("&") { (k, v) -> "$k=$v" }
        return "webviewOptions=" + Uri.encode(options)
    }
}
