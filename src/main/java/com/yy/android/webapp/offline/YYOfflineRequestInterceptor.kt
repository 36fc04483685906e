package com.yy.android.webapp.offline

import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.webkit.MimeTypeMap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.yy.android.library.kit.util.rxjava.FixedSchedulers
import com.yy.android.webapp.YYWebApp
import com.yy.android.webapp.container.IYYWebAppContainer
import com.yy.android.webapp.offline.entity.VHostIndexEntity
import com.yy.android.webapp.offline.entity.VHostRoutePathEntity
import com.yy.android.webapp.offline.entity.YYUrlSeg
import com.yy.android.webapp.util.YYWAFileHelper
import com.yy.android.webapp.util.YYWALogger
import com.yy.android.webapp.util.YYWAMimeTypeMap
import com.yy.android.yywebview.container.IYYWebViewContainer
import com.yy.android.yywebview.webview.IYYWebView
import com.yy.android.yywebview.webview.intercept.YYWebViewRequestInterceptor
import io.reactivex.Observable
import java.io.File
import java.net.URL
import java.util.regex.Pattern

/**
 * Works for a single container and webview; the webview's starting url sets the allowed CORS
 * origin, and the container type decides whether vhost mode is tried.
 */
class YYOfflineRequestInterceptor(private val container: IYYWebViewContainer, private val webview: IYYWebView) : YYWebViewRequestInterceptor {

    companion object {
        const val FILE_SCHEMA = "file://"
        const val WEBAPP_SCHEMA = "https://"
        /**
         * Https urls containing this domain are never resolved in vhost mode.
         */
        const val WEBAPP_DOMAIN = "miniapp.store.example"
    }

    /**
     * Created on first use by either response builder and then reused for every later request.
     */
    var mimeTypeMap: YYWAMimeTypeMap? = null

    override fun shouldInterceptRequest(request: WebResourceRequest?): WebResourceResponse? {
        // A null request reaches the resolver as the text "null", which has no local match, so the
        // request is not intercepted.
        return _shouldInterceptRequest(request?.url.toString(),
                request?.method, request?.isForMainFrame, request?.requestHeaders)
    }

    override fun shouldInterceptRequest(url: String?): WebResourceResponse? {
        return _shouldInterceptRequest(url)
    }

    /**
     * Returns null whenever the WebView should load the url itself: the url resolves to nothing,
     * or any step throws.
     */
    private fun _shouldInterceptRequest(url: String?,
                                        method: String? = null,
                                        isForMainFrame: Boolean? = null,
                                        requestHeaders: Map<String, String>? = null): WebResourceResponse? {
        try {
            val t1 = System.currentTimeMillis()
            val urlSeg = urlToOfflineUrl(url, method, isForMainFrame, requestHeaders)
            val targetUrl = urlSeg?.url
            if (!TextUtils.isEmpty(targetUrl)) {
                val ret: WebResourceResponse?
                if (!targetUrl!!.startsWith(FILE_SCHEMA)) {
                    ret = buildFallbackWebResourceResponse(webview, url, targetUrl, isForMainFrame)
                } else {
                    // When the local file can't be opened, the original url is rewritten by
                    // useFallbackUrl and fetched instead; vhost urls match no virtual domain and
                    // so pass through unchanged.
                    ret = buildLocalWebResourceResponse(webview, url, urlSeg, isForMainFrame)
                            ?: buildFallbackWebResourceResponse(webview, url, useFallbackUrl(url), isForMainFrame)
                }
                val t2 = System.currentTimeMillis()
                YYWALogger.i("shouldInterceptRequest, cost ${t2 - t1} ms")
                return ret
            } else {
                YYWALogger.i("URL: $url no need intercept, load directly")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun buildLocalWebResourceResponse(webview: IYYWebView, originalUrl: String?, pathAndSeg: YYUrlSeg?, isForMainFrame: Boolean? = null): WebResourceResponse? {
        var response: WebResourceResponse? = null
        try {
            val rejoinedUrl = "${pathAndSeg?.url}${pathAndSeg?.sep ?: ""}${pathAndSeg?.urlSeg ?: ""}"
            val localUrl = URL(rejoinedUrl)
            if (mimeTypeMap == null) mimeTypeMap = YYWAMimeTypeMap()
            var mimeType = mimeTypeMap!!.getMimeType(
                    MimeTypeMap.getFileExtensionFromUrl(originalUrl))
            // When the extension of the requested url maps to text/plain, the extension of the
            // local file path is tried next, with text/html as the default passed in.
            if (TextUtils.equals(mimeType, "text/plain")) {
                mimeType = mimeTypeMap!!.getMimeType(
                        MimeTypeMap.getFileExtensionFromUrl(
                                pathAndSeg?.url ?: ""), "text/html")
            }
            YYWALogger.i("buildLocalWebResourceResponse, localUrl = $localUrl mimeType = $mimeType")
            response = WebResourceResponse(mimeType, "UTF-8", localUrl.openStream())
            // The responseHeaders setter needs API 21, so on older devices the response is
            // returned without the extra headers.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    val uri = Uri.parse(webview.getStartingUrl())
                    val headers = response.responseHeaders ?: HashMap<String, String>().also {
                        it["access-control-allow-origin"] = "${uri.scheme}://${uri.host}"
                        it["access-control-allow-credentials"] = "true"
                        it["access-control-allow-methods"] = "GET,POST,OPTIONS"
                        it["access-control-allow-headers"] = "*"
                        it["x-miniapp-cache-status"] = "HIT"
                        // Only sub-resources get the one-year immutable cache header, so pages can
                        // still pick up new content.
                        if (!isMainFrameRequest(originalUrl ?: "", isForMainFrame)) {
                            it["cache-control"] = "public,max-age=31536000,immutable" // 1 year
                        }
                    }
                    response.responseHeaders = headers
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            // An exception from opening the stream or building the URL drops the whole response,
            // so the caller turns to the fallback.
            e.printStackTrace()
            response = null
        }
        return response
    }

    /**
     * Mirrors the local builder, but streams from fallbackUrl, marks the response as a cache MISS
     * and always uses the requested url's extension with a text/html default.
     */
    private fun buildFallbackWebResourceResponse(webview: IYYWebView, originalUrl: String?, fallbackUrl: String?, isForMainFrame: Boolean? = null): WebResourceResponse? {
        var response: WebResourceResponse? = null
        try {
            val fallbackUrl = URL(fallbackUrl)
            if (mimeTypeMap == null) mimeTypeMap = YYWAMimeTypeMap()
            val mimeType = mimeTypeMap!!.getMimeType(
                    MimeTypeMap.getFileExtensionFromUrl(originalUrl), "text/html")
            YYWALogger.i("buildFallbackWebResourceResponse, fallbackUrl = $fallbackUrl mimeType = $mimeType")
            response = WebResourceResponse(mimeType, "UTF-8", fallbackUrl.openStream())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    val uri = Uri.parse(webview.getStartingUrl())
                    val headers = response.responseHeaders ?: HashMap<String, String>().also {
                        it["access-control-allow-origin"] = "${uri.scheme}://${uri.host}"
                        it["access-control-allow-credentials"] = "true"
                        it["access-control-allow-methods"] = "GET,POST,OPTIONS"
                        it["access-control-allow-headers"] = "*"
                        it["x-miniapp-cache-status"] = "MISS"
                        if (!isMainFrameRequest(originalUrl ?: "", isForMainFrame)) {
                            it["cache-control"] = "public,max-age=31536000,immutable" // 1 year
                        }
                    }
                    response.responseHeaders = headers
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            response = null
        }
        return response
    }

    /**
     * Returns null when the url is empty, when neither mode applies, or when nothing matches. Only
     * the vhost mode uses the request's method-independent main frame flag; method and headers are
     * not read.
     */
    private fun urlToOfflineUrl(outUrl: String?, method: String? = null, isForMainFrame: Boolean? = null, requestHeaders: Map<String, String>? = null): YYUrlSeg? {
        if (TextUtils.isEmpty(outUrl)) {
            return null
        }
        val isMainFrameRequest = isMainFrameRequest(outUrl!!, isForMainFrame)
        val isOfflineVirtualUrl = YYWebApp.isOfflineVirtualUrl(outUrl)

        if (isOfflineVirtualUrl) {
            YYWALogger.i("urlToOfflineUrl, miniapp mode")
            // Returns on the first manifest whose id has a non-empty safeFallbackUrl and whose
            // virtual domain prefixes the url, so iteration order decides between overlapping
            // domains.
            for ((id, _) in YYWebApp.globalOfflineManager.webAppDekManifests()) {
                if (!TextUtils.isEmpty(id)) {
                    val dekManifest = YYWebApp.globalOfflineManager.webAppDekManifest(id)
                    if (dekManifest != null && !TextUtils.isEmpty(dekManifest.safeFallbackUrl) && isVirtualUrlDomain(id, outUrl)) {
                        return virtualUrlToLocalUrl(
                                id,
                                outUrl,
                                dekManifest.safeFallbackUrl
                        )
                    }
                }
            }
        } else if (container is IYYWebAppContainer && !(outUrl.startsWith(WEBAPP_SCHEMA) && outUrl.contains(WEBAPP_DOMAIN))) {
            // vhost mode
            val uri: Uri = Uri.parse(outUrl)
            val vHost: String? = uri.host
            val path: String? = uri.path
            YYWALogger.i("urlToOfflineUrl, vhost mode, path = $path")

            if (uri != null && !TextUtils.isEmpty(vHost) && !TextUtils.isEmpty(path)) {
                val indexs = YYWebApp.globalOfflineManager.webAppsProfile()._vhostIndexs
                if (indexs != null) {
                    for ((host, vHostIndexEntity) in indexs) {
                        // The first index entry whose host equals the url's host decides the
                        // result; a null from it stops the search rather than trying other hosts.
                        if (TextUtils.equals(host, vHost)) {
                            // find vhost entity, then goto index
                            return vHostUrlToLocalUrl(vHostIndexEntity, uri, outUrl, isMainFrameRequest)
                        }
                    }
                }
            }
        }
        YYWALogger.w("Failed to find local cache, give up to intercept")
        return null
    }

    private fun isVirtualUrlDomain(id: String, url: String): Boolean {
        return url.startsWith(YYWebApp.virtualDomain(id))
    }

    // Without an explicit flag, urls containing ".html" or whose last segment has no extension count as main frame
    private fun isMainFrameRequest(outUrl: String, isForMainFrame: Boolean? = null): Boolean {
        return isForMainFrame ?: if (outUrl.contains(".html")) {
            true
        } else {
            try {
                val uri: Uri = Uri.parse(outUrl)
                val lastPath = uri.lastPathSegment
                !lastPath!!.contains(".")
            } catch (e: Exception) {
                false
            }
        }
    }

    /**
     * Emits the virtual domain prefix of the first web app whose domain starts the url, or "" when
     * none matches or no manifests are loaded; the lookup runs on the io scheduler.
     */
    fun obtainVirtualUrlDomain(outUrl: String): Observable<String> {
        return Observable.just(outUrl)
                .subscribeOn(FixedSchedulers.io())
                .observeOn(FixedSchedulers.io())
                .map { url ->
                    var ret = ""
                    val webAppsConfig = YYWebApp.globalOfflineManager.webAppDekManifests()
                    if (webAppsConfig.isNullOrEmpty()) {
                        try {
                            throw NullPointerException("cannot find webapps config!")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        listLoop@ for ((id, _) in webAppsConfig) {
                            if (!TextUtils.isEmpty(id) && isVirtualUrlDomain(id, url)) {
                                ret = YYWebApp.virtualDomain(id)
                                break@listLoop
                            }
                        }
                    }
                    ret
                }
    }

    /**
     * Resolves a vhost url through the route map m of the index entry. An exact path key wins;
     * otherwise, only for main frame requests, a wildcard route is used. The route's i names the
     * html folder, and f, when set, replaces the request path as the file path.
     */
    private fun vHostUrlToLocalUrl(vHostIndexEntity: VHostIndexEntity, outUrlUri: Uri, outUrl: String, isForMainFrame: Boolean): YYUrlSeg? {
        val path = outUrlUri.path
        YYWALogger.i("vHostUrlToLocalUrl, vhostUrl = $outUrl")
        if (vHostIndexEntity.m != null
                && vHostIndexEntity.m?.isNotEmpty() == true
                && !TextUtils.isEmpty(path)) {
            var indexPath: String?
            var filePath: String? = path
            var matchedRoutePathEntity: VHostRoutePathEntity? = null
            try {
                // Lookup failures are ignored and leave no exact match.
                matchedRoutePathEntity = vHostIndexEntity.m!![path]
            } catch (e: Exception) {
            }
            if (matchedRoutePathEntity != null) {
                indexPath = matchedRoutePathEntity.i ?: ""
                if (matchedRoutePathEntity.f != null) filePath = matchedRoutePathEntity.f
            } else if (isForMainFrame) {
                // no exact route, pick the longest matching wildcard route
                var shouldRedirectRoutePathEntity: VHostRoutePathEntity? = null
                var shouldRedirectRoutePath: String? = null
                forLoop@ for ((routePath, routePathEntity) in vHostIndexEntity.m!!) {
                    if (TextUtils.isEmpty(routePath)) continue
                    if (routePath.contains("*")) {
                        val replaceRegex = routePath.split("*").joinToString(".*") { Pattern.quote(it) }
                        if (Pattern.matches(replaceRegex, path)) {
                            val tmpRoutePath = shouldRedirectRoutePath
                            val tmpRoutePathEntity = shouldRedirectRoutePathEntity
                            if (tmpRoutePath != null && tmpRoutePathEntity != null) {
                                if (routePath.length > tmpRoutePath.length) {
                                    shouldRedirectRoutePath = routePath
                                    shouldRedirectRoutePathEntity = routePathEntity
                                }
                            } else {
                                shouldRedirectRoutePath = routePath
                                shouldRedirectRoutePathEntity = routePathEntity
                            }
                        }
                    }
                }
                indexPath = shouldRedirectRoutePathEntity?.i ?: ""
                if (shouldRedirectRoutePathEntity?.f != null) filePath = shouldRedirectRoutePathEntity.f
            } else {
                indexPath = ""
            }

            // An empty index path, from no route or a route without i, means no interception at
            // all rather than a fallback.
            if (!TextUtils.isEmpty(indexPath)) {
                val htmlFolder = YYWAFileHelper.webAppHtmlFolder(indexPath!!)
                val localUrl = "${htmlFolder.path}${filePath}"
                var urlSeg = localUrlToUrlSeg(localUrl)
                // Files that resolve outside the html folder, for example through "../", are
                // treated as missing.
                if (urlSeg != null && !isInsideFolder(htmlFolder, urlSeg)) {
                    urlSeg = null
                }
                if (urlSeg == null) {
                    urlSeg = YYUrlSeg()
                    YYWALogger.w("vHostUrlToLocalUrl, local file not exist, localUrl = $localUrl, " +
                            "use fallbackUrl, fallbackUrl = $outUrl")
                    urlSeg.url = outUrl
                    urlSeg.urlSeg = ""
                }
                return urlSeg
            }
        }
        return null
    }

    /**
     * Maps the virtual domain prefix onto the app's html folder; when the file is missing, empty
     * or outside the folder, it maps the same prefix onto fallbackUrlDomain instead.
     */
    private fun virtualUrlToLocalUrl(id: String, virtualUrl: String, fallbackUrlDomain: String): YYUrlSeg? {
        YYWALogger.i("virtualUrlToLocalUrl, virtualUrl = $virtualUrl")
        var folder: File? = null
        val ret = try {
            val htmlFolder = YYWAFileHelper.webAppHtmlFolder(id)
            folder = htmlFolder
            virtualUrl.replace(
                    YYWebApp.virtualDomain(id),
                    htmlFolder.path
            )
        } catch (e: Exception) {
            e.printStackTrace()
            "N/A"
        }
        val baseFolder = folder
        var urlSeg = localUrlToUrlSeg(ret)
        if (urlSeg != null && (baseFolder == null || !isInsideFolder(baseFolder, urlSeg))) {
            urlSeg = null
        }
        if (urlSeg == null) {
            urlSeg = YYUrlSeg()
            var fallbackUrl = virtualUrl
            try {
                // Every occurrence of the virtual domain is replaced, not just the leading one.
                fallbackUrl = fallbackUrl.replace(YYWebApp.virtualDomain(id), fallbackUrlDomain)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            YYWALogger.w("virtualUrlToLocalUrl, local file not exist, localUrl = $ret, " +
                    "use fallbackUrl, fallbackUrl = $fallbackUrl")
            urlSeg.url = fallbackUrl
            urlSeg.urlSeg = ""
        }
        return urlSeg
    }

    /**
     * Compares canonical paths with a trailing separator: folder /d/app accepts /d/app/x.html,
     * rejects /d/app/../other/x.html (canonical /d/other/x.html) and rejects /d/appx/y.html.
     */
    private fun isInsideFolder(folder: File, urlSeg: YYUrlSeg): Boolean {
        val path = urlSeg.url?.removePrefix(FILE_SCHEMA) ?: return false
        return try {
            val base = folder.canonicalFile.path
            File(path).canonicalFile.path.startsWith(base + File.separator)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Splits off the query or fragment, whichever comes first, and returns a segment only for an
     * existing, non-empty regular file. For "/d/index.html?a=1#b", the "?" comes first, giving url
     * "/d/index.html", sep "?" and urlSeg "a=1#b".
     */
    private fun localUrlToUrlSeg(localUrl: String): YYUrlSeg? {
        var slashIndex = localUrl.indexOf("#")
        if (slashIndex == -1) slashIndex = Int.MAX_VALUE
        var questionIndex = localUrl.indexOf("?")
        if (questionIndex == -1) questionIndex = Int.MAX_VALUE

        val urlSeg = YYUrlSeg()
        urlSeg.url = localUrl
        if (slashIndex != Int.MAX_VALUE || questionIndex != Int.MAX_VALUE) {
            // would be localUrl contains #sep or ?sep
            if (slashIndex < questionIndex) {
                // split[1] keeps only the text up to any second "#".
                val split = localUrl.split("#")
                urlSeg.url = split[0]
                urlSeg.sep = "#"
                urlSeg.urlSeg = split[1]
            } else if (questionIndex < slashIndex) {
                val split = localUrl.split("?")
                urlSeg.url = split[0]
                urlSeg.sep = "?"
                urlSeg.urlSeg = split[1]
            }
        }
        val file = File(urlSeg.url ?: "null")
        if (file.exists() && file.length() > 0 && !file.isDirectory) {
            urlSeg.url = "$FILE_SCHEMA${urlSeg.url}" // append file://
            YYWALogger.i("toLocalUrl, local file exist, localUrl = $localUrl")
            return urlSeg
        }
        return null
    }

    /**
     * Rewrites the virtual domain of the first matching web app to its safeFallbackUrl, using a
     * case-sensitive replace; urls with no matching domain are returned unchanged.
     */
    private fun useFallbackUrl(virtualUrl: String?): String? {
        if (TextUtils.isEmpty(virtualUrl)) return virtualUrl
        var fallbackUrl: String = virtualUrl!!
        for ((id, dekManifest) in YYWebApp.globalOfflineManager.webAppDekManifests()) {
            if (!TextUtils.isEmpty(id) && dekManifest != null && isVirtualUrlDomain(id, fallbackUrl)) {
                fallbackUrl = fallbackUrl.replace(YYWebApp.virtualDomain(id), dekManifest.safeFallbackUrl, false)
                break
            }
        }
        return fallbackUrl
    }
}
