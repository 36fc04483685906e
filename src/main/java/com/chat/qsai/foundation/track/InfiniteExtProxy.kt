/*
 * Supplies the tracker's identity values: client and device ids come from ClientID, and the user
 * id and other keys are read as web cookies, with a missing cookie returned as an empty string.
 */
package com.chat.qsai.foundation.track

import com.chat.qsai.foundation.cookie.Cookies
import com.chat.qsai.foundation.util.ClientID
import com.yy.android.yytracker.ExtProxy

class InfiniteExtProxy : ExtProxy {
    override fun cid(): String {
        return ClientID.cid()
    }

    override fun deviceId(): String {
        return ClientID.deviceId()
    }

    override fun uid(): String {
        return Cookies.getCookieFromWeb("userId") ?: ""
    }

    override fun getCookieString(key: String): String {
        return Cookies.getCookieFromWeb(key) ?: ""
    }
}
