package com.chat.qsai.foundation.urd

import android.app.Application
import com.chat.qsai.foundation.config.AppManager
import com.yy.android.core.urd.YYUrd
import com.yy.android.lib.net.NetRepository

/**
 * Description: InfiniteUrd Manager
 */
object InfiniteUrdManager : NetRepository() {
    private var latestRefreshTimestamp = 0L

    fun init(app: Application) {
        YYUrd.init(app,
            AppManager.isDevelopVersion(),
            AppManager.getWebAppEnv(),
            "exampleapp",
            "app.example",
            null)
        refreshConfig()
    }

    fun refreshConfig() {
    }

}
