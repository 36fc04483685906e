/*
 * Wraps the WebView CookieManager singleton to write, read, parse, delete and clear cookies, with
 * the app's current host as the default URL for each per-URL call. Writers skip empty input, catch
 * exceptions from the manager, and flush to storage only when flushImmi is true or flush() is
 * called. Reads start from getCookieFullString, which returns the manager's whole cookie header
 * for a URL; parseCookiesFromWeb splits that header into a map, and getCookieFromWeb picks one
 * name from the map.
 */
package com.chat.qsai.foundation.cookie

import android.text.TextUtils
import android.webkit.CookieManager
import com.chat.qsai.foundation.config.AppManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object Cookies {

    /**
     * Each call fetches the singleton and enables cookie acceptance before handing it back.
     */
    private fun getCookieManager(): CookieManager =
            CookieManager.getInstance().also { it.setAcceptCookie(true /* accept */) }

    fun putCookieToWeb(
            key: String,
            value: String,
            url: String = AppManager.getHost(),
            expires: Long? = null,
            flushImmi: Boolean = false
    ) {
        // Returns without writing when url, value or key is empty, so an empty value never
        // overwrites or clears an existing cookie; the flush is skipped too.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(value) || TextUtils.isEmpty(key)) {
            return
        }
        try {
            var cookieStr = "$key=$value"
            // expires is in milliseconds since the epoch. It is formatted in UTC with Locale.US,
            // so day and month names stay English whatever the device locale, and appended as an
            // attribute; when it is null the cookie gets no expiry attribute.
            expires?.run {
                val format = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
                format.timeZone = TimeZone.getTimeZone("UTC")
                cookieStr += ";expires=${format.format(Date(expires))}"
            }
            getCookieManager().setCookie(url, cookieStr)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (flushImmi) {
            flush()
        }
    }

    fun putCookieStringToWeb(cookieString: String, url: String = AppManager.getHost(), flushImmi: Boolean = false) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cookieString)) {
            return
        }
        try {
            getCookieManager().setCookie(url, cookieString)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (flushImmi) {
            flush()
        }
    }

    fun getCookieFromWeb(key: String, defaultValue: String? = null, url: String = AppManager.getHost()): String? {
        val cookies = parseCookiesFromWeb(url)
        return try {
            // Map.getValue throws for an absent name, and the catch turns that into defaultValue;
            // a cookie stored as "k=" returns an empty string, not the default.
            cookies.getValue(key)
        } catch (e: Exception) {
            defaultValue
        }
    }

    fun getCookieFullString(url: String = AppManager.getHost()): String {
        var cookieString = ""
        try {
            getCookieManager().getCookie(url)?.let {
                cookieString = it
            }
        } catch (e: Exception) {

        }
        return cookieString;
    }

    fun parseCookiesFromWeb(url: String = AppManager.getHost()): Map<String, String> {
        val cookies = mutableMapOf<String, String>()
        val cookieString = getCookieFullString(url)
        try {
            if (!TextUtils.isEmpty(cookieString)) {
                cookieString.split(";")
                        .forEach {
                            try {
                                // A piece with no "=", such as a bare name or a blank piece,
                                // splits into one part and is skipped.
                                if (!TextUtils.isEmpty(it)) {
                                    // Split at the first "=" only: "a=b=" keeps "b=", while "a="
                                    // stores an empty value. A repeated name keeps the last one.
                                    it.trim().split("=", limit = 2).run {
                                        if (size == 2) {
                                            cookies[this[0]] = this[1]
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                            }
                        }
            }
        } catch (e: Exception) {

        }
        return cookies
    }

    fun deleteCookie(key: String, url: String = AppManager.getHost(), flushImmi: Boolean = false) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return
        }
        try {
            // Overwrites the cookie with an empty value and an expiry time in the past, which
            // makes the manager drop it for this URL.
            getCookieManager().setCookie(url, "$key=;$EXPIRES");
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (flushImmi) {
            flush()
        }
    }

    fun clearAll() {
        try {
            // Removal runs with no callback and is not flushed here.
            getCookieManager().removeAllCookies(null)
        } catch (_: Exception) {

        }
    }

    fun flush() {
        try {
            getCookieManager().flush()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private const val EXPIRES = "expires=Mon, 17 Oct 2011 10:47:11 UTC;"

}
