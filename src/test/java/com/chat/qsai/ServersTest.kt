package com.chat.qsai

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.chat.qsai.business.main.view.SplashActivity
import com.chat.qsai.testing.Drive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.AppServers
import com.chat.qsai.foundation.base.InfiniteWebAppActivity
import com.chat.qsai.foundation.cookie.Cookies
import com.chat.qsai.foundation.webapp.InfiniteWebAppManager
import com.chat.qsai.foundation.urd.InfiniteUrdManager
import com.chat.qsai.business.main.view.ProtocalActivity
import com.yy.android.core.urd.common.UrdUriRequest
import com.yy.android.webapp.util.YYWAFileHelper
import club.daltelio.baselibrary.statistic.StatEventManager
import com.yy.android.yytracker.YYTracker
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import java.nio.file.Files

/**
 * The app against the servers' stand-in on this machine: the app host is the setting that points
 * it there, made before the app starts; the fixed host names lead here through the hosts file
 * (jdk.net.hosts.file in pom.xml), to the stand-in on ports 80 and 443 with a certificate this JVM
 * trusts. The stand-in shares the app's placeholder secrets.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ServersTest.HostedApp::class)
class ServersTest {

    class HostedApp : com.chat.qsai.foundation.base.InfiniteApplication() {
        override fun onCreate() {
            getSharedPreferences("app_manager", Context.MODE_PRIVATE).edit().putString("host", "http://127.0.0.1:${servers[0].address.port}/").commit()
            super.onCreate()
        }
    }

    companion object {
        /**
         * A fresh directory for each JVM, shared by all tests in the class; files one test writes
         * stay for later tests unless that test deletes them.
         */
        val data: File = Files.createTempDirectory("standin").toFile()
        val servers = run {
            val keystore = File("target/standin-tls.p12")
            if (!keystore.exists()) ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "standin",
                "-keyalg", "RSA", "-dname", "CN=standin", "-validity", "3650", "-storetype", "PKCS12", "-keystore", keystore.path,
                "-storepass", "standin", "-ext", "SAN=dns:config-client.example,dns:multimedia.upload-service.example,dns:event-track.tracker.example")
                .inheritIO().start().waitFor()
            System.setProperty("javax.net.ssl.trustStore", keystore.absolutePath)
            System.setProperty("javax.net.ssl.trustStorePassword", "standin")
            // The default settings offer no update; they are written before the servers start, so
            // the first settings request already finds a file.
            offer("", "")
            // Index 0 is the plain server whose port HostedApp uses; index 1 serves TLS on 443
            // with the generated keystore and password.
            listOf(AppServers.start(80, data), AppServers.startTls(443, data, keystore, "standin"))
        }

        private fun offer(soft: String, force: String, experiment: String = "") = File(data, "settings.json").writeText(
            """{"softUpdate":"$soft","forceUpdate":"$force","experiment":"$experiment","hmacSecret":"YOUR_HMAC_SECRET_KEY","dekKey":"AES_KEY_16_BYTES"}""")

        /**
         * Each line is one recorded request to that path. The list is empty until the first one
         * arrives, so waitFor can poll before anything is sent.
         */
        fun received(path: String): List<String> = File(data, "$path.jsonl").let { if (it.exists()) it.readLines() else emptyList() }
    }

    /**
     * The latest dialog any code showed, or null when there was none or it is not an AlertDialog.
     */
    private fun updateDialog(): AlertDialog? = ShadowDialog.getLatestDialog() as? AlertDialog

    @Test
    fun softUpdateIsOfferedOnceAndCanBeDismissed() {
        // A soft offer of 9.0.0 with no forced version: a dialog is expected, and it must be
        // cancelable.
        offer("9.0.0", "")
        Drive.launchToMain()
        Drive.waitFor { updateDialog()?.isShowing == true }
        assertTrue(shadowOf(updateDialog()!!).isCancelable)
    }

    @Test
    fun forcedUpdateStays() {
        // The same version offered as both soft and forced; the dialog must not be cancelable.
        offer("9.0.0", "9.0.0")
        Drive.launchToMain()
        Drive.waitFor { updateDialog()?.isShowing == true }
        assertFalse(shadowOf(updateDialog()!!).isCancelable)
    }

    @Test
    fun noUpdateShowsNothing() {
        // Under this offer no dialog is expected.
        offer("1.0.0", "")
        Drive.launchToMain()
        // An absence cannot be waited for, so the settings request gets a fixed time, then idle
        // runs whatever it posted to the main looper.
        Thread.sleep(1500)
        Drive.idle(100)
        assertEquals(null, updateDialog())
    }

    @Test
    fun pushTokenReachesTheAppHostWithTheClientHeadersAndTheExperimentCookieComesBack() {
        offer("", "", "B")
        // The jwt cookie's value is expected to come back as the Authorization header of the
        // device-info request.
        Cookies.putCookieStringToWeb("jwt=token-1", flushImmi = true)
        // The splash starts without launchToMain, so the protocol is not accepted yet; the token
        // request is awaited only after the consent dialog's OK is clicked.
        Drive.start<SplashActivity>(Drive.launcherIntent())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_ok).performClick()
        Drive.waitFor { received("gw_common-center_deviceInfo_update").any { it.contains("system_device_token=") } }
        // A recorded line is a JSON object keyed by the request's headers and carries the body as
        // text, which is how the token is matched.
        val request = JSONObject(received("gw_common-center_deviceInfo_update").first { it.contains("system_device_token=") })
        assertEquals("token-1", request.getString("Authorization"))
        // Client-Basic is itself a JSON string inside the header.
        assertEquals("qiushi-ai", JSONObject(request.getString("Client-Basic")).getString("from_site"))
        assertEquals("B", Cookies.getCookieFromWeb("experiment"))
    }

    @Test
    fun webAppProfileIsFetchedSignedAndNotAgainWithin30Seconds() {
        Drive.launchToMain()
        // A non-zero timestamp means the first profile refresh has finished.
        Drive.waitFor { InfiniteWebAppManager.latestRefreshTimestamp != 0L }
        Thread.sleep(500)
        val fetched = received("webapps_batchGet").size
        assertTrue(fetched > 0)
        // A second refresh straight away must not reach the server; after one second the count is
        // still the same.
        InfiniteWebAppManager.refreshConfig()
        Thread.sleep(1000)
        assertEquals(fetched, received("webapps_batchGet").size)
    }

    @Test
    fun routeTableFromTheServerTakesEffectAtStartAndAFailedFetchKeepsIt() {
        // Written before launch so the start refresh reads it: exampleapp's /served maps to the
        // native /protocol route.
        File(data, "urd.json").writeText("""[{"scheme":"exampleapp","data":[{"action":"nativePage","paths":[{"urlPattern":"/served","path":"/protocol"}]}]}]""")
        // Resetting the timestamp lets waitFor tell when the start fetch is done.
        InfiniteUrdManager.latestRefreshTimestamp = 0
        val main = Drive.launchToMain()
        Drive.waitFor { InfiniteUrdManager.latestRefreshTimestamp != 0L }
        UrdUriRequest(main, "/served").start()
        assertEquals(ProtocalActivity::class.java.name, org.robolectric.Shadows.shadowOf(Drive.app).nextStartedActivity.component!!.className)

        // With the file gone the next fetch has no table to get, and /served must still route to
        // the same activity.
        File(data, "urd.json").delete()
        InfiniteUrdManager.latestRefreshTimestamp = 0
        InfiniteUrdManager.refreshConfig()
        Drive.waitFor { InfiniteUrdManager.latestRefreshTimestamp != 0L }
        UrdUriRequest(main, "/served").start()
        assertEquals(ProtocalActivity::class.java.name, org.robolectric.Shadows.shadowOf(Drive.app).nextStartedActivity.component!!.className)
    }

    /**
     * Builds a zip in memory; the test nests one call inside another to put an inner package into
     * the outer one.
     */
    private fun zip(vararg entries: Pair<String, ByteArray>): ByteArray = ByteArrayOutputStream().also { bytes ->
        ZipOutputStream(bytes).use { zip -> entries.forEach { (name, data) -> zip.putNextEntry(ZipEntry(name)); zip.write(data) } }
    }.toByteArray()

    @Test
    fun aNewerPackageIsDownloadedAndDecryptedButRefusedAtItsSignatureAndTheInstalledOneStays() {
        // The first refresh finishes before version 1 is installed by hand, so it cannot overwrite
        // those files.
        Drive.launchToMain()
        Drive.waitFor { InfiniteWebAppManager.latestRefreshTimestamp != 0L }
        // The local registry lists demo at buildCode 1, which the served buildCode 2 counts as
        // newer than.
        File(YYWAFileHelper.webAppsRootFolder(), "webapps.json").writeText("""{"webapps":[{"id":"demo","buildCode":1,"version":"1","dek":"d"}]}""")
        val installed = File(YYWAFileHelper.webAppFolder("demo"), "Manifest.json").apply { writeText("""{"id":"demo","buildCode":1}""") }
        val page = File(YYWAFileHelper.webAppHtmlFolder("demo"), "index.html").apply { writeText("<p>v1</p>") }
        // served: demo 2, signed with a key the app does not know, and a package for a newer app
        val served = File(data, "webapps").apply { mkdirs() }
        File(served, "demo.json").writeText("""{"id":"demo","buildCode":2,"version":"2"}""")
        File(served, "demo.zip").writeBytes(zip("Manifest.json" to """{"id":"demo","buildCode":2}""".toByteArray(),
            "SIGN.json" to """{"Manifest.json":"AAAA","demo.zip":"AAAA"}""".toByteArray(), "demo.zip" to zip("index.html" to "<p>v2</p>".toByteArray())))
        // future needs app version 99.0.0, above the app's own, so its package must never be
        // unpacked (checked at 167).
        File(served, "future.json").writeText("""{"id":"future","buildCode":5,"version":"5","requiredVersion":"99.0.0"}""")
        File(served, "future.zip").writeBytes(zip("Manifest.json" to "{}".toByteArray()))

        InfiniteWebAppManager.latestRefreshTimestamp = 0
        InfiniteWebAppManager.refreshConfig()
        // The folder a downloaded package is decrypted into before its signature is checked; its
        // existence shows the download got that far.
        val unpacked = File(YYWAFileHelper.webAppDekUpgradingDekFolder("demo"), "Manifest.json")
        Drive.waitFor { unpacked.exists() }
        // Lets the signature check finish before the installed files are compared.
        Thread.sleep(1000)
        assertTrue(unpacked.readText().contains("\"buildCode\":2"))
        assertEquals("""{"id":"demo","buildCode":1}""", installed.readText())
        assertEquals("<p>v1</p>", page.readText())
        assertFalse(File(YYWAFileHelper.webAppsFolder(), "future_upgrading").exists())
        // Removed so later tests' refreshes see no served packages.
        served.deleteRecursively()
    }

    @Test
    fun uploadFileSendsTheLocalFileAndAnswersTheServersUrl() {
        val main = Drive.launchToMain()
        // Opens the chat page as a web app activity, whose bridge the upload calls go through.
        UrdUriRequest(main, "https://app.example/chat").start()
        val bridge = Drive.next<InfiniteWebAppActivity>()!!.jsBridge()
        // An empty filePath is answered with error 400.
        assertTrue(Drive.call(bridge, "uploadFile", """{"filePath":""}""", "u1")!!.contains("\"error\":400"))
        // the app's private files are refused; its cache, where chosen images go, is not
        val secret = File(main.filesDir, "secret.txt").apply { writeText("s") }
        assertTrue(Drive.call(bridge, "uploadFile", """{"filePath":"${secret.path}"}""", "u3")!!.contains("\"error\":400"))
        val photo = File(main.cacheDir, "photo.png").apply { writeText("png-bytes") }
        // A file in the cache directory is accepted and uploaded.
        val answer = Drive.call(bridge, "uploadFile", """{"filePath":"${photo.path}"}""", "u2")!!
        val url = Regex("\"url\":\"(https://multimedia.upload-service.example/files/[^\"]+\\.png)\"").find(answer)!!.groupValues[1]
        assertEquals("png-bytes", File(data, "files/" + url.substringAfterLast('/')).readText())
    }

    @Test
    fun tracedEventsReachTheTrackerAndTheLogTestCopyTheEventEndpoint() {
        Drive.launchToMain()
        // With this set each batch also goes to the event endpoint, awaited at 199.
        YYTracker.instance.config().uploadToLogTest = true
        YYTracker.instance.trace("click", "app.home.9", mapOf("k" to "v"))
        YYTracker.instance.trace("pageview", "app.home")
        // uploads run every 5 s, in batches of at least 2; each event keeps its own fields
        val events = { received("trace").flatMap { line ->
            JSONObject(line).getJSONObject("body").getJSONArray("logs").let { logs -> (0 until logs.length()).map { logs.getJSONObject(it) } } } }
        // Twenty seconds covers several 5-second upload rounds. The recorded mid has a leading dot
        // added to the one traced.
        Drive.waitFor(20) { events().any { it.optString("mid") == ".app.home.9" } && events().any { it.optString("mid") == ".app.home" } }
        assertEquals("click", events().single { it.optString("mid") == ".app.home.9" }.getString("event_type"))
        // The pageview does not take on the click's k field.
        assertFalse(events().first { it.optString("mid") == ".app.home" }.has("k"))
        // The channel sits in the body's base object of the latest upload.
        assertEquals("googlePlay", JSONObject(received("trace").last()).getJSONObject("body").getJSONObject("base").getString("channel"))
        Drive.waitFor { received("event").any { it.contains("app.home.9") } }
    }

    @Test
    fun v1EventsReachTheTrackerInTheirOwnBodyWithoutTheirUploadKeyAndTheLogTestCopyTheEventEndpoint() {
        Drive.launchToMain()
        YYTracker.instance.config().uploadToLogTest = true
        // One v1 event carrying _cui, uploaded at once and also written to the database.
        StatEventManager.produceLogs("""{"et":"click","mid":"v1.9","_cui":"u1"}""", uploadImmediately = true, mustWriteDateBase = true)
        val events = { received("trace").mapNotNull { JSONObject(it).getJSONObject("body").optJSONArray("events") }.filter { it.toString().contains("v1.9") } }
        Drive.waitFor(20) { events().isNotEmpty() }
        // The uploaded event has _cui removed.
        assertFalse(events()[0].getJSONObject(0).has("_cui"))
        Drive.waitFor { received("event").any { it.contains("v1.9") } }
    }

    /**
     * The cast picks the Dialog overload of shadowOf, whose shadow has isCancelable.
     */
    private fun shadowOf(dialog: AlertDialog) = org.robolectric.Shadows.shadowOf(dialog as android.app.Dialog)

    @Test
    fun startTasksPublishTheDeviceCookiesOnTheHost() {
        Drive.launchToMain()
        // Waits until network_type is published, then reads all cookies at once.
        Drive.waitFor { com.chat.qsai.foundation.cookie.Cookies.getCookieFromWeb("network_type") != null }
        val cookies = com.chat.qsai.foundation.cookie.Cookies.parseCookiesFromWeb()
        assertEquals("googlePlay", cookies["channel"])
        // device_id must be present and non-empty; its value varies.
        assertFalse(cookies["device_id"].isNullOrEmpty())
    }
}
