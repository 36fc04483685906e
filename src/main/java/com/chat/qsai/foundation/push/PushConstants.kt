/*
 * Umeng channel, app key and message secret, plus the Xiaomi id and key, all read by
 * PushMessageManage during push setup.
 */
package com.chat.qsai.foundation.push

class PushConstants {
    companion object {
        val CHANNEL = "Umeng"
        var APP_KEY = "YOUR_UMENG_APP_KEY"

        var MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET"

        val MI_ID = "YOUR_XIAOMI_APP_ID"
        val MI_KEY = "YOUR_XIAOMI_APP_KEY"
    }
}
