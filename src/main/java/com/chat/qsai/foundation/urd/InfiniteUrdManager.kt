/*
 * Starts YYUrd routing with this app's scheme and host, then keeps its route table in step with
 * the server. init must run first, since it configures YYUrd and makes the first refreshConfig
 * call. Later calls are throttled by latestRefreshTimestamp, which only the response callback
 * updates.
 */
package com.chat.qsai.foundation.urd

import android.app.Application
import com.chat.qsai.foundation.config.AppManager
import com.chat.qsai.foundation.webapp.InfiniteWebAppManager
import com.yy.android.core.urd.YYUrd
import com.yy.android.core.urd.parse.YYUrdParser
import com.yy.android.core.urd.parse.YYUrdScheme
import com.yy.android.lib.net.NetRepository
import com.yy.android.lib.net.request.request
import com.yy.android.lib.net.response.NetRespCallback
import com.yy.android.library.kit.util.AppUtils
import com.yy.android.library.kit.util.applifecycle.AppContext

/**
 * Description: InfiniteUrd Manager
 */
object InfiniteUrdManager : NetRepository() {
    /**
     * Starts at 0, so the first refreshConfig call always passes the 30-second check.
     */
    internal var latestRefreshTimestamp = 0L

    fun init(app: Application) {
        YYUrd.init(app,
            AppManager.isDevelopVersion(),
            AppManager.getWebAppEnv(),
            "exampleapp",
            "app.example",
            null)
        refreshConfig()
    }

    /**
     * The server's route table, fetched as InfiniteWebAppManager fetches the webapp config; a failed
     * fetch keeps the table in use.
     */
    fun refreshConfig() {
        // The timestamp moves only when a response arrives, so calls made while a request is
        // pending each send another one.
        if (System.currentTimeMillis() - latestRefreshTimestamp > 30000) {
            // The same timestamp is both sent and signed with hmacSha256, so the signature matches
            // this request.
            val nowTimeStamp = System.currentTimeMillis().toString()
            request({
                InfiniteWebAppManager.configService.downloadURD(
                    nowTimeStamp,
                    InfiniteWebAppManager.hmacSha256(nowTimeStamp),
                    InfiniteWebAppManager.getServerUrl("/webapps/urd"),
                    mapOf(
                        "version" to AppUtils.getAppVersion(AppContext.get()),
                        "client" to AppManager.getClient(),
                        "env" to AppManager.getWebAppEnv()
                    )
                )
            }, callback = object : NetRespCallback<ArrayList<YYUrdScheme>> {
                override fun onResult(success: Boolean, data: ArrayList<YYUrdScheme>?, code: String, message: String?) {
                    if (data != null) {
                        YYUrdParser.singleton.refreshUrdJson(data)
                    }
                    // Set on every result, failed or not, so the next fetch waits 30,000 ms either
                    // way.
                    latestRefreshTimestamp = System.currentTimeMillis()
                }
            })
        }
    }

}
