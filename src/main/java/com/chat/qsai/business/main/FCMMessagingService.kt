package com.chat.qsai.business.main

import com.chat.qsai.business.main.view.SplashActivity
import com.chat.qsai.foundation.push.FCMManager
import com.chat.qsai.foundation.push.PushHandler
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Firebase Cloud Messaging's way into the app: a new token is bound on the server, and a data
 * message becomes a notification whose tap starts the splash with its deeplink.
 */
class FCMMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        FCMManager().bindFCMToken(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        PushHandler(this, SplashActivity::class.java, message.data).handle()
    }
}
