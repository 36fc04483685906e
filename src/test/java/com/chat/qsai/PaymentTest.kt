/*
 * Exercises the payment calls a web page makes through its JS bridge. Each test opens a container
 * page through a route, then either calls isSupportPayment or requestPayment with Drive.call, or
 * goes through pay, which sends a raw REQUEST message, starts the bridge activity from the
 * recorded intent and hands its result back to the page. The outcome the launcher reports comes
 * from the replaceable function in GooglePayLauncher.payment; one test swaps it, so the value
 * captured when the test instance is built is put back after every test.
 */
package com.chat.qsai

import com.chat.qsai.foundation.base.InfiniteWebAppActivity
import com.chat.qsai.foundation.pay.GooglePayBridgeActivity
import com.chat.qsai.testing.Drive
import com.stripe.android.googlepaylauncher.GooglePayLauncher
import com.yy.android.core.urd.common.UrdUriRequest
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PaymentTest {

    /**
     * Captured when the test instance is constructed, before any test replaces it.
     */
    private val unpaid = GooglePayLauncher.payment

    @After
    fun restore() {
        GooglePayLauncher.payment = unpaid
    }

    private fun page(): InfiniteWebAppActivity {
        val main = Drive.launchToMain()
        UrdUriRequest(main, "https://shop.example/pay").start()
        return Drive.next()!!
    }

    /** The page asks for a payment; the bridge activity runs it and its result goes back. */
    private fun pay(page: InfiniteWebAppActivity): String {
        // The stripe channel with method 4 is the combination isSupportPayment reports as
        // supported.
        val params = """{"channel":"stripe","method":4,"channelKey":"pk_test","clientToken":"pi_secret"}"""
        page.jsBridge().send("""{"msgType":"REQUEST","func":"requestPayment","reqId":"p1","params":$params}""")
        Drive.idle()
        // requestPayment only starts the bridge activity, so the test starts it from the recorded
        // intent and passes its result code and data to the page itself with receiveResult.
        val request = shadowOf(Drive.app).nextStartedActivity
        val bridge = Drive.start<GooglePayBridgeActivity>(request)
        Drive.idle()
        shadowOf(page).receiveResult(request, shadowOf(bridge).resultCode, shadowOf(bridge).resultIntent)
        Drive.idle()
        // The reply reaches the page as JavaScript evaluated in its webview, so the last evaluated
        // script holds the answer for request p1.
        return shadowOf(page.webView() as android.webkit.WebView).lastEvaluatedJavascript
    }

    @Test
    fun googlePayIsSupportedOnceCheckedAndOtherChannelsAreNot() {
        val page = page()
        val answer = Drive.call(page.jsBridge(), "isSupportPayment", """{"channel":"stripe","method":4}""")!!
        assertTrue(answer, answer.contains("\"result\":true"))
        val other = Drive.call(page.jsBridge(), "isSupportPayment", """{"channel":"paypal","method":4}""", "r2")!!
        assertTrue(other, other.contains("\"result\":false"))
    }

    @Test
    fun paymentAnswersUnpaidThroughTheBillingStandIn() {
        val answer = pay(page())
        // With the payment function left as it was, the reply for p1 carries result false and a
        // not-completed message.
        assertTrue(answer, answer.contains("\"reqId\":\"p1\"") && answer.contains("\"result\":false") && answer.contains("Payment was not completed"))
    }

    @Test
    fun completedPaymentReachesThePageAsPaid() {
        // Makes every payment report Completed, so the same flow answers result true.
        GooglePayLauncher.payment = { GooglePayLauncher.Result.Completed }
        val answer = pay(page())
        assertTrue(answer, answer.contains("\"result\":true"))
    }

    @Test
    fun unsupportedChannelIsRefused() {
        val page = page()
        val answer = Drive.call(page.jsBridge(), "requestPayment", """{"channel":"paypal","method":1}""")!!
        // A paypal request is answered with code 4000 by the bridge call itself.
        assertTrue(answer, answer.contains("\"code\":4000"))
    }
}
