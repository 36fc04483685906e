// Stand-in for Stripe's Android SDK (Google Pay launcher; Google Pay cannot be had here). It reports
// Google Pay ready once PaymentConfiguration is set, and a payment is never completed here: it answers
// unpaid (Failed) unless a test replaces `payment`.
package com.stripe.android.googlepaylauncher

import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import com.stripe.android.PaymentConfiguration

class GooglePayLauncher(
    private val activity: ComponentActivity,
    private val config: Config,
    private val readyCallback: ReadyCallback,
    private val resultCallback: ResultCallback,
) {
    private val main = Handler(Looper.getMainLooper())

    init {
        val ready = runCatching { PaymentConfiguration.getInstance(activity) }.isSuccess
        main.post { readyCallback.onReady(ready) }
    }

    fun presentForPaymentIntent(clientSecret: String) {
        main.post {
            resultCallback.onResult(
                if (clientSecret.isEmpty()) Result.Failed(IllegalArgumentException("clientSecret is empty"))
                else payment(clientSecret)
            )
        }
    }

    data class Config(
        val environment: GooglePayEnvironment,
        val merchantCountryCode: String,
        val merchantName: String,
    )

    fun interface ReadyCallback {
        fun onReady(isReady: Boolean)
    }

    fun interface ResultCallback {
        fun onResult(result: Result)
    }

    sealed class Result {
        object Completed : Result()
        object Canceled : Result()
        data class Failed(val error: Throwable) : Result()
    }

    companion object {
        /** The outcome of a payment intent: unpaid here. */
        var payment: (String) -> Result = { Result.Failed(IllegalStateException("Payment was not completed")) }
    }
}
