/*
 * Decorates outgoing requests with shared headers and writes server cookies back into the shared
 * cookie store. Cookie data is read twice: once as a full string for the Cookie header, and once
 * as a parsed map for the Client-Basic JSON and Authorization. After the request proceeds, any
 * set-cookie lines first clear the stored experiment cookies and are then stored. This way later
 * requests carry the server's latest values.
 */
package com.chat.qsai.foundation.net

import com.chat.qsai.foundation.cookie.Cookies
import com.chat.qsai.foundation.util.ClientID
import com.yy.android.library.kit.util.kotlinext.toJsonString

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class InfiniteNetInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()
        val cookiesValue = Cookies.getCookieFullString()
        // The URL is set to its own value. addHeader appends to headers copied from the original
        // request, so an Accept or Cookie header already present is kept alongside these.
        requestBuilder.url(originalRequest.url())
            .addHeader("Accept", "application/json, text/javascript, */*; q=0.01")
            .addHeader("Cookie", cookiesValue)
        // The content type is defaulted only when the caller set none, so an explicit type is
        // preserved.
        if (originalRequest.header("Content-Type") == null) {
            requestBuilder.addHeader("Content-Type", "application/json")
        }
        // cookie
        val cookieMap = Cookies.parseCookiesFromWeb()
        requestBuilder.addHeader("Client-Basic", getClientBasicHeader(cookieMap))
        // 使用 cookie 中的 Authorization，没有时使用 jwt
        if (cookieMap.containsKey("jwt") || cookieMap.containsKey("Authorization")) {
            val authToken =
                if (cookieMap.containsKey("Authorization")) cookieMap["Authorization"] else cookieMap["jwt"]
            // With neither cookie present, no Authorization header is added at all. A null map
            // value is sent as an empty header.
            requestBuilder.addHeader("Authorization", authToken ?: "")
        }
        val response = chain.proceed(requestBuilder.build())
        // headers() gives every set-cookie line and may be empty; syncing happens only when the
        // server sent at least one.
        val cookies = response.headers("set-cookie")
        if (cookies.isNotEmpty()) {
            syncFromServerCookie(cookies)
        }
        return response
    }

    /**
     * Builds the Client-Basic JSON from parsed cookie values plus device identifiers. A cookie
     * that is missing yields a null entry, except country_code.
     */
    private fun getClientBasicHeader(cookieMap: Map<String, String>): String {
        val jsonMap = hashMapOf(
            "_ga" to cookieMap["_ga"],
            "device_id" to ClientID.deviceId(),
            "country_code" to cookieMap["country_code"].let {
                if (it.isNullOrEmpty()){
                    "us"
                }else{
                    it
                }
            },
            "language" to cookieMap["language"],
            "gender" to cookieMap["gender"],
            "guest_id" to cookieMap["guest_id"],
            "v" to cookieMap["v"],
            "from_site" to "qiushi-ai",
            "cid" to ClientID.cid(),
            "exps" to cookieMap["exps"],
            "experiment" to cookieMap["experiment"],
            "experiment_id" to cookieMap["experiment_id"],
            "experiment_map" to cookieMap["experiment_map"],
            "experiment_status" to cookieMap["experiment_status"],
            "experiment_list" to cookieMap["experiment_list"],
            "variation_id" to cookieMap["variation_id"],
            //  adjust_adid参数
            "adjust_adid" to cookieMap["adjust_adid"],
            //  google_ads_id参数
            "google_ads_id" to cookieMap["google_ads_id"],
        )
        // hashMapOf gives no ordering guarantee, so key order in the JSON string may differ
        // between calls.
        return jsonMap.toJsonString()
    }

    /**
     * Experiment cookies are deleted before the new lines are stored. A response that no longer
     * sets one therefore does not leave an old value behind; other cookies are only touched by the
     * incoming lines.
     */
    private fun syncFromServerCookie(httpCookies: List<String>) {
        Cookies.deleteCookie("exps")
        Cookies.deleteCookie("experiment")
        Cookies.deleteCookie("experiment_id")
        Cookies.deleteCookie("experiment_map")
        Cookies.deleteCookie("experiment_status")
        Cookies.deleteCookie("experiment_list")
        Cookies.deleteCookie("variation_id")
        // The deletions are flushed before any new cookie is written, and again after all writes.
        Cookies.flush()
        for (httpCookie in httpCookies) {
            if (httpCookie != null){
                Cookies.putCookieStringToWeb(httpCookie)
            }
        }
        Cookies.flush()
    }

}
