/*
 * Sets up the application at start: installs the default EventBus with two generated subscriber
 * indexes, then prepares push messaging. Push is pre-initialised on every launch, but full
 * initialisation runs only once the stored protocol flag is true, and then on a separate thread so
 * onCreate does not wait for it.
 */
package com.chat.qsai

import android.content.Context
import android.util.Log
import com.chat.qsai.foundation.base.InfiniteApplication
import com.chat.qsai.foundation.push.PushMessageManage
import com.yy.android.lib.context.YYContextEventBusIndex
import com.yy.android.webapp.YYWebAppEventBusIndex
import org.greenrobot.eventbus.EventBus

class App : InfiniteApplication() {
    override fun onCreate() {
        super.onCreate()
        Log.e("==test","App onCreate")
        try {
            //初始化EventBus（YYWebapp和YYContext）
            EventBus.builder()
                    .addIndex(YYContextEventBusIndex())
                    .addIndex(YYWebAppEventBusIndex())
                    .installDefaultEventBus()
        } catch (e: Exception) {
            // A failed install is only printed, so the app still goes on to set up push.
            e.printStackTrace()
        }
        initUmengSDK()
    }

    /**
     * 初始化友盟
     */
    fun initUmengSDK() {
        PushMessageManage.preInit(this)
        val permission = applicationContext
                .getSharedPreferences("protocol", Context.MODE_PRIVATE)
                .getBoolean(InfiniteApplication.PREF_KEY_HAS_USER_PROTOCOL, false)
        if (permission) {
            Thread(Runnable {
                //初始化umeng
                Log.e("==test","App initUmengSDK run")
                PushMessageManage.init(applicationContext)
            }).start()
        }
    }
}
