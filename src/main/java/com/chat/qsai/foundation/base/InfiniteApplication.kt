package com.chat.qsai.foundation.base

import android.content.Context
import com.blankj.utilcode.util.Utils
import com.chat.qsai.foundation.config.AppManager
import com.chat.qsai.foundation.dev.BookTestKit
import com.chat.qsai.foundation.dev.CookiesKit
import com.chat.qsai.foundation.dev.EnvSwitchKit
import com.chat.qsai.foundation.dev.IAPKit
import com.chat.qsai.foundation.dev.OthersKit
import com.chat.qsai.foundation.dev.WebAppKit
import com.chat.qsai.foundation.dev.YYTrackerKit
import com.chat.qsai.foundation.net.InfiniteNetConfig
import com.chat.qsai.foundation.push.PushConstants
import com.chat.qsai.foundation.push.PushMessageManage
import com.chat.qsai.foundation.track.InfiniteExtProxy
import com.chat.qsai.foundation.urd.InfiniteUrdManager
import com.chat.qsai.foundation.util.Pref
import com.chat.qsai.foundation.webapp.InfiniteWebAppManager
import com.didichuxing.doraemonkit.DoKit
import com.google.firebase.FirebaseApp
import com.yy.android.core.generated.ServiceLoaderInit
import com.yy.android.lib.context.BaseApplication
import com.yy.android.lib.net.YYNet
import com.yy.android.library.kit.util.applifecycle.AppContext
import com.yy.android.library.kit.util.crash.CrashHelper
import com.yy.android.yytracker.YYTracker
import com.yy.android.yytracker.YYTrackerAcLifecycle
import com.yy.android.yytracker.YYTrackerConfig

/**
 * The app's start: context, module registry, network, tracker, router, web apps and developer
 * kits. What needs the user's consent (userProtocol) starts in initSDK.
 */
open class InfiniteApplication : BaseApplication() {

    companion object {
        const val PREF_KEY_HAS_USER_PROTOCOL = "has_user_protocol"
    }

    var userProtocol: Boolean
        get() = getSharedPreferences("protocol", Context.MODE_PRIVATE).getBoolean(PREF_KEY_HAS_USER_PROTOCOL, false)
        set(value) {
            getSharedPreferences("protocol", Context.MODE_PRIVATE).edit().putBoolean(PREF_KEY_HAS_USER_PROTOCOL, value).apply()
        }

    override fun onCreate() {
        super.onCreate()
        AppContext.init(this)
        // utilcode's provider starts it on a device; here it must be up before any background use
        Utils.init(this)
        // FCM's FirebaseApp, with the google-services values (values/google_services.xml)
        FirebaseApp.initializeApp(this)
        CrashHelper.get().init(this)
        ServiceLoaderInit.init()
        YYNet.instance.init(InfiniteNetConfig())
        YYTracker.instance.init(this, YYTrackerConfig().apply {
            extProxy = InfiniteExtProxy()
            developMode = AppManager.isDevelopVersion()
            env = AppManager.getWebAppEnv()
            umAppKey = PushConstants.APP_KEY
            channel = PushConstants.CHANNEL
            enableUmeng = true
            enableDevThirdReport = Pref.getNonClear().getBooleanValue("_enable_dev_third_report", false)
            hasUserProtocol = userProtocol
        })
        AppContext.lifecycle().register(YYTrackerAcLifecycle(this))
        InfiniteUrdManager.init(this)
        InfiniteWebAppManager.init(this)
        DoKit.install(this, listOf(EnvSwitchKit(), CookiesKit(), IAPKit(), OthersKit(), WebAppKit(), YYTrackerKit(), BookTestKit()))
        // Accepted on an earlier launch: push registers again at every start.
        if (userProtocol) {
            initSDK()
        }
    }

    /**
     * After the user accepts the protocol: the analytics and push SDKs.
     */
    fun initSDK() {
        YYTracker.instance.config().hasUserProtocol = true
        PushMessageManage.init(this)
    }
}
