/*
 * Checks how an installed web-app package is served from local files and how local packages are
 * cleared. The first test writes a package under the web-apps root in the installer's layout,
 * opens a page on the app's virtual domain and asks an offline request interceptor for three URLs:
 * one present locally, one absent and one climbing out of the package. A local HTTP server bound
 * to port 0 acts as the manifest's fallback URL, and its real port is read back from its address.
 * The second test clears local data and posts an update event to an open page.
 */
package com.chat.qsai

import com.chat.qsai.foundation.base.InfiniteWebAppActivity
import com.chat.qsai.testing.Drive
import com.yy.android.core.urd.common.UrdUriRequest
import com.yy.android.webapp.YYWebApp
import com.yy.android.webapp.offline.YYOfflineRequestInterceptor
import com.yy.android.webapp.util.YYWAFileHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.AppServers
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class OfflineServeTest {

    @Test
    fun installedPackageIsServedLocallyMissingFilesFromTheFallbackAndNothingOutsideIt() {
        // Port 0 lets the system pick a free port, and the manifest below takes the actual one
        // from fallback.address.
        val fallback = AppServers.start(0, Files.createTempDirectory("fallback").toFile())
        val main = Drive.launchToMain()
        // an installed package, laid out as the installer leaves it
        val root = YYWAFileHelper.webAppsRootFolder()
        // webapps.json lists the package id and buildCode, Manifest.json repeats them and names
        // the fallbackUrl, and the html folder holds the served files.
        File(root, "webapps.json").writeText("""{"webapps":[{"id":"demo","buildCode":1}]}""")
        File(YYWAFileHelper.webAppFolder("demo"), "Manifest.json").writeText(
            """{"id":"demo","buildCode":1,"fallbackUrl":"http://127.0.0.1:${fallback.address.port}/demo"}""")
        File(YYWAFileHelper.webAppHtmlFolder("demo"), "index.html").writeText("<p>local</p>")
        // secret.txt sits in the root folder, outside the demo html folder, as the target for the
        // path-climbing request.
        File(root, "secret.txt").writeText("secret")

        val domain = YYWebApp.virtualDomain("demo")
        UrdUriRequest(main, "$domain/index.html").start()
        val page = Drive.next<InfiniteWebAppActivity>()!!
        // The interceptor is built on the opened page and its webview, the same pair the page
        // itself serves through.
        val interceptor = YYOfflineRequestInterceptor(page, page.webView()!!)

        val hit = interceptor.shouldInterceptRequest("$domain/index.html")!!
        assertEquals("text/html", hit.mimeType)
        // A file present in the html folder comes back with a HIT status header and a mime type
        // taken from its extension.
        assertEquals("HIT", hit.responseHeaders["x-miniapp-cache-status"])
        assertEquals("<p>local</p>", hit.data.reader().readText())

        val miss = interceptor.shouldInterceptRequest("$domain/other.html")!!
        // An absent file is answered from the fallback server with a MISS status; the expected
        // body is what that server returns for the path under /demo.
        assertEquals("MISS", miss.responseHeaders["x-miniapp-cache-status"])
        assertEquals("<html><body><h1>/demo/other.html</h1></body></html>", miss.data.reader().readText())

        // The "../" segments point back up to the root folder; the result may be null or a
        // response, but it must carry neither a HIT status nor the file's contents.
        val outside = interceptor.shouldInterceptRequest("$domain/../../../secret.txt")
        assertFalse(outside?.responseHeaders?.get("x-miniapp-cache-status") == "HIT")
        assertFalse(outside?.data?.reader()?.readText() == "secret")
        fallback.stop(0)
    }

    @Test
    fun clearingRemovesEveryWebappRootAndAnUpdateReloadsOpenPages() {
        val main = Drive.launchToMain()
        val files = YYWAFileHelper.webAppsRootFolder().parentFile!!
        File(files, "WebappRoot_staging").mkdirs()
        File(files, "other").mkdirs()
        // Clearing removes every folder beside the web-apps root whose name starts with
        // WebappRoot, a staging-named one included, and leaves the unrelated "other" folder.
        YYWebApp.getGlobalOfflineManager().clearAllLocalData()
        // Filtering to these names keeps any other files in the folder from affecting the
        // comparison.
        assertEquals(listOf("other"), files.list()!!.filter { it.startsWith("WebappRoot") || it == "other" })

        UrdUriRequest(main, "https://app.example/page").start()
        val page = Drive.next<InfiniteWebAppActivity>()!!
        val webView = page.webView() as android.webkit.WebView
        // Navigating elsewhere first lets a reload be told apart from a page that never moved.
        webView.loadUrl("https://app.example/elsewhere")
        // The update event posted on the default EventBus makes the open page reload its original
        // URL, so the last loaded URL is the page again.
        org.greenrobot.eventbus.EventBus.getDefault().post(com.yy.android.webapp.offline.YYOfflineDekUpdateEvent())
        Drive.idle()
        assertEquals("https://app.example/page", org.robolectric.Shadows.shadowOf(webView).lastLoadedUrl)
    }
}
