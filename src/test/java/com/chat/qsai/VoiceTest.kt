/*
 * Tests the chat bar and speech functions that a web page reaches through the JS bridge. Each test
 * opens the chat page as a web app activity via a route. It then acts as the page by calling
 * bridge functions, or as the user by tapping, touching and posting recogniser events. What native
 * code sends back is read from the shadow WebView's last evaluated JavaScript.
 */
package com.chat.qsai

import android.Manifest
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.chat.qsai.foundation.base.InfiniteWebAppActivity
import com.chat.qsai.testing.Drive
import com.yy.android.core.urd.common.UrdUriRequest
import com.yy.android.webapp.R
import com.yy.android.webapp.jsbridge.basefunchandler.YYWebAppAudioResultEvent
import com.yy.android.webapp.widget.MicroSpeechManage
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class VoiceTest {

    /**
     * Opens the app to Main, then routes to the chat page and starts the activity that route asked
     * for.
     */
    private fun page(): InfiniteWebAppActivity {
        val main = Drive.launchToMain()
        UrdUriRequest(main, "https://app.example/chat").start()
        return Drive.next()!!
    }

    @Test
    fun chatBarSendsTypedTextToItsPage() {
        val page = page()
        Drive.call(page.jsBridge(), "insertChatBar")
        val bar = page.findViewById<View>(R.id.mxChatBar)
        assertEquals(View.VISIBLE, bar.visibility)
        // Typed text is sent to the page as onChatBarSendText, tagged with the bridge's viewId so
        // the right page gets it.
        bar.findViewById<EditText>(R.id.barEditText).setText("hello bot")
        Drive.click(bar.findViewById(R.id.textSend))
        val js = shadowOf(page.webView() as WebView).lastEvaluatedJavascript
        assertTrue(js, js.contains("\"func\":\"onChatBarSendText\"") && js.contains("hello bot") &&
            js.contains("\"viewId\":\"${page.jsBridge().viewId}\""))
    }

    @Test
    fun voiceModeAsksForTheMicrophoneAndOpensOnceGranted() {
        val page = page()
        Drive.call(page.jsBridge(), "insertChatBar")
        val bar = page.findViewById<View>(R.id.mxChatBar)
        // storage alone does not open voice mode without the microphone
        shadowOf(Drive.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        Drive.click(bar.findViewById(R.id.imgVoice))
        val asked = shadowOf(page).lastRequestedPermission
        // 10001 is the request code voice mode asks with.
        assertEquals(10001, asked.requestCode)
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.RECORD_AUDIO))
        shadowOf(Drive.app).grantPermissions(*asked.requestedPermissions)
        // IntArray's zeros equal PERMISSION_GRANTED, so every permission asked for is reported as
        // allowed.
        page.onRequestPermissionsResult(10001, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        assertEquals(View.VISIBLE, bar.findViewById<View>(R.id.audioRecordButton).visibility)
    }

    @Test
    fun holdToTalkRecordsInItsDialogCancelsOnAnUpwardReleaseAndAResultReachesThePage() {
        val page = page()
        // All three permissions are granted first, so tapping voice opens the mode without asking.
        shadowOf(Drive.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        Drive.call(page.jsBridge(), "insertChatBar")
        val bar = page.findViewById<View>(R.id.mxChatBar)
        Drive.click(bar.findViewById(R.id.imgVoice))
        val button = bar.findViewById<View>(R.id.audioRecordButton)
        // Sends a touch at x 10 and the given y in pixels, then runs the looper so the button's
        // handling takes effect.
        val touch = { action: Int, y: Float -> button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, y, 0)); Drive.idle() }
        touch(MotionEvent.ACTION_DOWN, 500f)
        val dialog = ShadowDialog.getLatestDialog()
        // Pressing opens the recording dialog and starts the recogniser.
        assertTrue(dialog.isShowing && MicroSpeechManage.hasInit)
        // what the recogniser hears so far shows in the dialog
        val viewId = page.jsBridge().viewId
        // A partial result for this page's viewId; without isFinal it only updates the dialog
        // text.
        EventBus.getDefault().post(YYWebAppAudioResultEvent().apply { this.viewId = viewId; content = "hel" })
        Drive.idle()
        assertEquals("hel", dialog.findViewById<TextView>(R.id.tv_audio_content).text.toString())
        // Moving from y 500 to 100, 400 pixels up, shows the cancel hint.
        touch(MotionEvent.ACTION_MOVE, 100f)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.rc_audio_cancel_text).visibility)
        // Releasing that high cancels and closes the dialog.
        touch(MotionEvent.ACTION_UP, 100f)
        assertFalse(dialog.isShowing)
        // a final result goes to the page under its funName
        EventBus.getDefault().post(YYWebAppAudioResultEvent().apply { this.viewId = viewId; funName = "onChatBarSendText"; content = "hello"; isFinal = true })
        Drive.idle()
        val js = shadowOf(page.webView() as WebView).lastEvaluatedJavascript
        assertTrue(js, js.contains("\"func\":\"onChatBarSendText\"") && js.contains("hello"))
    }

    @Test
    fun speechFuncsCheckTheirParamsAndReportPlayback() {
        val page = page()
        val bridge = page.jsBridge()
        // An empty content is refused with 400; this call uses the default reqId r1.
        assertTrue(Drive.call(bridge, "startSpeechTextSynthesizer", """{"content":""}""")!!.contains("\"error\":400"))
        // Missing content is also refused with 400.
        assertTrue(Drive.call(bridge, "startSpeechTextSynthesizer", "{}", "r4")!!.contains("\"error\":400"))
        Drive.call(bridge, "setContentLocale", """{"locale":"en-US"}""", "r2")
        // setContentLocale sets the locale MicroSpeechManage keeps.
        assertEquals("en-US", MicroSpeechManage.speechLocale)
        val playing = Drive.call(bridge, "isSpeechSyntheiszerPlaying", "{}", "r3")!!
        // Nothing is being synthesised, so the answer reports false.
        assertTrue(playing, playing.contains("false"))
    }
}
