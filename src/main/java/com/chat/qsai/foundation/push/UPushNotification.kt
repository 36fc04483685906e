package com.chat.qsai.foundation.push

import android.content.Context
import android.content.Intent
import com.umeng.message.entity.UMessage

object UPushNotification {

    /**
     * Hands the message to PushMessageService, which posts the app's notification for it.
     */
    @JvmStatic
    fun handleNotificationMessage(context: Context?, msg: UMessage?) {
        if (context == null || msg == null) return
        context.startService(Intent(context, PushMessageService::class.java).putExtra("body", msg.raw.toString()))
    }
}
