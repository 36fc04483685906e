package com.chat.qsai.foundation.push

import android.content.Context
import com.google.gson.Gson
import com.umeng.message.entity.UMessage

object UPushNotification {

    /**
     * Posts the app's notification for the message, as PushMessageService does for its own.
     */
    @JvmStatic
    fun handleNotificationMessage(context: Context?, msg: UMessage?) {
        if (context == null || msg == null) return
        PushMessageService.handleNotificationCustomMessage(context, Gson().fromJson(msg.raw.toString(), NotificationBean::class.java))
    }
}
