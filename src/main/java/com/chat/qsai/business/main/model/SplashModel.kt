/*
 * Runs startup work for the splash screen: refreshes the Firebase messaging token, then queues a
 * cookie sync on the IO scheduler without waiting for it.
 */
package com.chat.qsai.business.main.model

import com.chat.qsai.foundation.cookie.SyncCookiesTask
import com.chat.qsai.foundation.push.FCMManager
import com.yy.android.lib.net.NetRepository
import com.yy.android.library.kit.util.rxjava.FixedSchedulers

class SplashModel : NetRepository() {

    private val fcmManager = FCMManager()


    fun executeSplashInitTask() {
        // 刷新Google Firebase Token
        fcmManager.refreshFCM()
        FixedSchedulers.io().scheduleDirect(SyncCookiesTask())
    }
}
