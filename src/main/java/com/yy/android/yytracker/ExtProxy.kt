/*
 * Declares the values the host app supplies to the tracker: deviceId, cid and cookie strings, with
 * uid and oneId optional (null by default).
 */
package com.yy.android.yytracker

interface ExtProxy {
    fun deviceId(): String

    fun uid(): String? { return null }

    fun cid(): String

    fun oneId(): String? { return null }

    fun getCookieString(key: String): String

    @Deprecated("no need anymore")
    fun privacyProtection(): Int = -1

    @Deprecated("no need anymore")
    fun adsItemIndexData(): Int = 0

}
