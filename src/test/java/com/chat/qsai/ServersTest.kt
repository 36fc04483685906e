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
import java.io.File
import java.nio.file.Files

/**
 * The app against the servers' stand-in on this machine: the app host is the setting that points
 * it there, made before the app starts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ServersTest.HostedApp::class)
class ServersTest {

    class HostedApp : com.chat.qsai.foundation.base.InfiniteApplication() {
        override fun onCreate() {
            getSharedPreferences("app_manager", Context.MODE_PRIVATE).edit().putString("host", "http://127.0.0.1:${server.address.port}/").commit()
            super.onCreate()
        }
    }

    companion object {
        val data: File = Files.createTempDirectory("standin").toFile()
        val server = AppServers.start(0, data)
    }

    private fun offer(soft: String, force: String) =
        File(data, "settings.json").writeText("""{"softUpdate":"$soft","forceUpdate":"$force"}""")

    private fun updateDialog(): AlertDialog? = ShadowDialog.getLatestDialog() as? AlertDialog

    @Test
    fun softUpdateIsOfferedOnceAndCanBeDismissed() {
        offer("9.0.0", "")
        Drive.launchToMain()
        Drive.waitFor { updateDialog()?.isShowing == true }
        assertTrue(shadowOf(updateDialog()!!).isCancelable)
    }

    @Test
    fun forcedUpdateStays() {
        offer("9.0.0", "9.0.0")
        Drive.launchToMain()
        Drive.waitFor { updateDialog()?.isShowing == true }
        assertFalse(shadowOf(updateDialog()!!).isCancelable)
    }

    @Test
    fun noUpdateShowsNothing() {
        offer("1.0.0", "")
        Drive.launchToMain()
        Thread.sleep(1500)
        Drive.idle(100)
        assertEquals(null, updateDialog())
    }

    @Test
    fun pushTokenReachesTheAppHost() {
        Drive.start<SplashActivity>(Drive.launcherIntent())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_ok).performClick()
        val received = File(data, "gw_common-center_deviceInfo_update.jsonl")
        Drive.waitFor { received.exists() && received.readText().contains("system_device_token=") }
    }

    private fun shadowOf(dialog: AlertDialog) = org.robolectric.Shadows.shadowOf(dialog as android.app.Dialog)

    @Test
    fun startTasksPublishTheDeviceCookiesOnTheHost() {
        Drive.launchToMain()
        Drive.waitFor { com.chat.qsai.foundation.cookie.Cookies.getCookieFromWeb("network_type") != null }
        val cookies = com.chat.qsai.foundation.cookie.Cookies.parseCookiesFromWeb()
        assertEquals("googlePlay", cookies["channel"])
        assertFalse(cookies["device_id"].isNullOrEmpty())
    }
}
