/*
 * Fetches the Firebase Cloud Messaging token, stores it in non-clearing preferences and in web
 * cookies, then posts a device-info update through a Retrofit service built by NetRepository.
 * refreshFCM rate-limits token requests with latestRefreshTime. On success it calls bindFCMToken,
 * which saves the token before it starts the request.
 */
package com.chat.qsai.foundation.push

import android.app.Activity
import android.util.Log
import com.chat.qsai.foundation.cookie.Cookies
import com.chat.qsai.foundation.util.Pref
import com.google.firebase.messaging.FirebaseMessaging
import com.yy.android.lib.net.NetRepository
import com.yy.android.lib.net.request.request

class FCMManager : NetRepository() {

    private var latestRefreshTime = 0L
    private val TAG = "FCM"

    private val fcmBindService = createService(FcmBindService::class.java)

    /**
     * Persists the token under the key getFCMToken reads, then sets two web cookies: device_token
     * with a fixed value and system_device_token with the token itself.
     */
    private fun saveFCMToken(token: String) {
        Pref.getNonClear().putStringValue("firebase_cloud_messaging_token", token)
        val arnToken = "YOUR_SNS_ENDPOINT_ARN"
        Cookies.putCookieToWeb("device_token", arnToken)
        Cookies.putCookieToWeb("system_device_token", token)
    }

    fun getFCMToken(): String {
        // Returns an empty string when nothing is stored under this key.
        return Pref.getNonClear().getStringValue("firebase_cloud_messaging_token", "")
    }


    internal fun bindFCMToken(token: String) {
        saveFCMToken(token)
        request(requestFunc = {
            val params = LinkedHashMap<String, String>()
            params["is_index"] = "1"
            fcmBindService.bind(params)
        })
    }


    fun checkGoogleService(activity: Activity) {
    }

    /**
     * Asks firebase-messaging for the token, at most once in 30 s, and binds it. Without Google
     * Play services the token cannot come, and the failure is only logged.
     */
    fun refreshFCM() {
        // The timestamp is set before the asynchronous fetch, so a second call within 30 000 ms is
        // dropped even while the first fetch is still pending.
        if (System.currentTimeMillis() - latestRefreshTime > 30000) {
            latestRefreshTime = System.currentTimeMillis()
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (task.isSuccessful && !task.result.isNullOrEmpty()) {
                    bindFCMToken(task.result)
                } else {
                    Log.e(TAG, "refreshFCM failed: " + task.exception)
                }
            }
        }
    }

}
