/*
 * Writes device, app and user identity values as cookies on the default host, then flushes once so
 * they reach storage together. putCookieToWeb is called without flushImmi, and any empty value is
 * skipped rather than written.
 */
package com.chat.qsai.foundation.cookie

import android.os.Build
import com.blankj.utilcode.util.AppUtils
import club.daltelio.baselibrary.statistic.utils.NetworkTypeUtil
import com.blankj.utilcode.util.ScreenUtils
import com.chat.qsai.foundation.config.AppManager
import com.chat.qsai.foundation.util.ClientID
import com.yy.android.library.kit.util.TextHandleUtils
import java.util.TimeZone

internal class SyncCookiesTask : Runnable {
    override fun run() {
        Cookies.putCookieToWeb("guest_id", ClientID.deviceId())
        Cookies.putCookieToWeb("device_id", ClientID.deviceId())
        Cookies.putCookieToWeb("cid", ClientID.cid())
        Cookies.putCookieToWeb("android_id", ClientID.deviceId())
        Cookies.putCookieToWeb("os_version", "Android_${Build.VERSION.RELEASE}")
        val channel = AppManager.channel()
        Cookies.putCookieToWeb("channel", channel)
        Cookies.putCookieToWeb("v", "android_${AppUtils.getAppVersionName()}")
        // Copies the userId cookie of the default host into r_uid; when that cookie is absent the
        // value is empty, so the write is skipped and any older r_uid stays.
        Cookies.putCookieToWeb("r_uid", Cookies.getCookieFromWeb("userId") ?: "")
        Cookies.putCookieToWeb("screen_width", "${ScreenUtils.getScreenWidth()}")
        Cookies.putCookieToWeb("screen_height", "${ScreenUtils.getAppScreenHeight()}")
        Cookies.putCookieToWeb("model", Build.MODEL.run { TextHandleUtils.urlEncode(this) })
        var localTimezone = ""
        val tz: TimeZone = TimeZone.getDefault()
        // If the short display name cannot be read, localTimezone stays empty and the time_zone
        // write below is skipped.
        try {
            localTimezone = tz.getDisplayName(false, TimeZone.SHORT)
        } catch (_: Exception) {
        }
        Cookies.putCookieToWeb("time_zone", localTimezone)
        Cookies.putCookieToWeb("network_type", NetworkTypeUtil.getNetWorkType(null))

        Cookies.flush()

    }
}
