/*
 * Opens incoming deep links, from push or elsewhere, inside the app. handleDeeplink records each
 * link as a cookie and a tracker event, then autoFixUrl and autoFixUrlReplaceHost rewrite
 * app-scheme links and app-host web links to http(s) on the current environment's host. A result
 * that has a path and an http prefix is started as a UrdUriRequest from the foreground activity,
 * and any other result is dropped. The String overload parses, then delegates to the Uri overload.
 */
package com.chat.qsai.foundation.urd

import android.net.Uri
import android.text.TextUtils
import com.chat.qsai.foundation.config.AppManager
import com.chat.qsai.foundation.cookie.Cookies
import com.chat.qsai.foundation.util.L
import com.google.gson.internal.LinkedTreeMap
import com.yy.android.core.urd.common.UrdUriRequest
import com.yy.android.library.kit.util.applifecycle.AppContext
import com.yy.android.yytracker.YYTracker

/**
 * @Description: DeepLinker - link -> enter the finite world
 *
 */
object Deeplinker {

    private const val INFINITE_HOST = "app.example"

    /**
     * handle deeplink
     */
    fun handleDeeplink(deeplink: Uri, pushId: String? = null) {
        L.w("Deeplinker", "prepare to handle deeplink --> $deeplink pushId = $pushId")
        try {
            // Tracking runs before any checks, so links that are later dropped are still recorded;
            // a non-empty pushId marks the link as "push".
            track(deeplink, pushId, if (!TextUtils.isEmpty(pushId)) "push" else "link")
            val scheme = deeplink.scheme
            val host = deeplink.host
            val path = deeplink.path
            L.w("Deeplinker", "deeplink ---> scheme = $scheme, host = $host, path = $path")
            val originUrl = deeplink.toString()
            L.w("Deeplinker", "origin url = $originUrl")
            val fixedUrl = autoFixUrl(originUrl, host ?: "", path ?: "")
            L.w("Deeplinker", "fixedUrl url = $fixedUrl")
            val realPath = if (originUrl != fixedUrl) {
                Uri.parse(fixedUrl).path
            } else {
                path
            }
            if (TextUtils.isEmpty(realPath)) {
                return
            }
            // Both http and https pass, while links that autoFixUrl left on another scheme are not
            // opened.
            if (fixedUrl.startsWith("http")) {
                // Without a foreground activity nothing opens, and runCatching keeps a failure in
                // building or starting the request inside this block.
                val topActivity = AppContext.lifecycle().curActivity
                L.w("Deeplinker", "deeplink ---> topActivity = ${topActivity?.javaClass?.simpleName}")
                topActivity?.runCatching {
                    UrdUriRequest(topActivity, fixedUrl)
                        .putExtra("_deeplink_redirected_url", fixedUrl)
                        .start()
                }
            }

        } catch (e: Exception) {
        }
    }

    /**
     * 数据统计
     */
    private fun track(deeplink: Uri, pushId: String? = null, type: String = "link") {
        val source = deeplink.toString()
        // The full link is stored as the "source" cookie on the app host for a day: 24*60*60*1000
        // = 86,400,000 ms after now.
        Cookies.putCookieToWeb(
            "source",
            source,
            AppManager.getHost(),
            System.currentTimeMillis() + 24 * 60 * 60 * 1000,
            false
        )
        YYTracker.getInstance().trace("deep_link", null, LinkedTreeMap<String, String?>().also {
            it["url"] = deeplink.toString()
            it["source"] = deeplink.toString()
            if (!TextUtils.isEmpty(pushId)) {
                it["pushid"] = pushId
            }
            it["linktype"] = type

        }, null)
    }

    /**
     * Turns app-scheme links and web links on the app host into http(s) links
     * on the host of the current environment.
     */
    private fun autoFixUrl(outUrl: String, host: String, path: String): String {
        return try {
            val http = if (AppManager.isProdHost()) {
                "https://"
            } else {
                "http://"
            }
            if (!outUrl.startsWith("exampleapp://") && host.contains(
                    INFINITE_HOST
                )
            ) {
                val fixedScheme = outUrl.split("://")[0] + "://"
                var fixedUrl = outUrl.replace(fixedScheme, http)
                fixedUrl = autoFixUrlReplaceHost(fixedUrl, host, path)
                fixedUrl
            } else if (outUrl.startsWith("exampleapp://") && !TextUtils.isEmpty(host)) {
                val fixedUrl = outUrl.replace("exampleapp://", http)
                autoFixUrlReplaceHost(fixedUrl, host, path)
            } else {
                outUrl
            }
        } catch (e: Exception) {
            outUrl
        }
    }

    private fun autoFixUrlReplaceHost(outUrl: String, host: String, path: String): String {
        // If AppManager.getHost() yields no host, the link's own host is kept; replace swaps every
        // occurrence of the host text.
        val newHost = Uri.parse(AppManager.getHost()).host ?: host
        val newUrl = outUrl.replace(host, newHost)
        return if (TextUtils.isEmpty(path) && newUrl.endsWith(newHost)) {
            "$newUrl/"
        } else {
            newUrl
        }
    }


    /**
     * handle deeplink
     */
    fun handleDeeplink(deeplinkStr: String?, pushId: String? = null) {
        if (!TextUtils.isEmpty(deeplinkStr)) {
            try {
                val deeplink = Uri.parse(deeplinkStr)
                handleDeeplink(deeplink, pushId)
            } catch (e: Exception) {
            }
        }
    }


}
