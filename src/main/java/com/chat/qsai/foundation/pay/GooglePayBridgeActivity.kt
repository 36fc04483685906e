/*
 * Runs a single Stripe Google Pay payment for a calling activity, reports the outcome as its
 * activity result and finishes. It reads PayJsParams from the intent and validates them, builds a
 * GooglePayLauncher, and presents the payment only after the readiness callback. The result
 * callback maps completed, canceled and failed to RESULT_OK, RESULT_CANCELED and
 * RESULT_FIRST_USER. A failure carries a "_message" extra.
 */
package com.chat.qsai.foundation.pay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.AppUtils
import com.chat.qsai.foundation.config.AppManager
import com.chat.qsai.foundation.util.Pref
import com.stripe.android.PaymentConfiguration
import com.stripe.android.googlepaylauncher.GooglePayEnvironment
import com.stripe.android.googlepaylauncher.GooglePayLauncher

class GooglePayBridgeActivity : AppCompatActivity(), GooglePayLauncher.ReadyCallback,
    GooglePayLauncher.ResultCallback {

    private var params: PayJsParams? = null
    private var googlePayLauncher: GooglePayLauncher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the intent or the "_params" extra is missing, params stays null and the check below
        // fails.
        params = intent?.getParcelableExtra<PayJsParams>("_params")
        if (checkParams()) {
            initGoogleLauncher()
        } else {
            postFailedResult()
        }
    }

    private fun checkParams(): Boolean {
        val params = this.params ?: return false
        // Both values must be non-empty. channelKey initializes Stripe, and clientToken is later
        // passed to presentForPaymentIntent.
        return params.channelKey.isNullOrEmpty().not() && params.clientToken.isNullOrEmpty().not()
    }

    private fun initGoogleLauncher() {
        PaymentConfiguration.init(this, params?.channelKey ?: "")
        // Built during onCreate: the launcher registers an activity-result handler, which AndroidX
        // allows only before the activity is started.
        googlePayLauncher = GooglePayLauncher(
            activity = this,
            config = parseConfig(),
            readyCallback = this,
            resultCallback = this,
        )
    }

    private fun parseConfig() = GooglePayLauncher.Config(
        environment = if (params?.testMode ?: AppManager.isTestHost()) {
            GooglePayEnvironment.Test
        } else {
            GooglePayEnvironment.Production
        },
        merchantCountryCode = "CA",
        merchantName = "InfiniteArtists",
    )

    private fun postSuccessResult() {
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    private fun postCancelResult() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Failures default to RESULT_FIRST_USER, so the caller can tell them apart from RESULT_OK and
     * RESULT_CANCELED.
     */
    private fun postFailedResult(code: Int = Activity.RESULT_FIRST_USER, msg: String = "") {
        val data = Intent().apply { putExtra("_message", msg) }
        setResult(code, data)
        finish()
    }


    override fun onReady(isReady: Boolean) {
        if (AppUtils.isAppDebug()) {
            Log.i("Pay", "GooglePay onReady = $isReady")
        }
        if (isReady) {
            googlePayLauncher?.presentForPaymentIntent(params?.clientToken ?: "")
            // Readiness also stores the support flag that GooglePayChecker reads, so later checks
            // skip probing.
            Pref.getNonClear().putBooleanValue(GooglePayChecker.KEY_SUPPORT_GOOGLE_PAY, true)
        } else {
            postFailedResult(msg = "Google pay initialization failed!")
        }
    }

    override fun onResult(result: GooglePayLauncher.Result) {
        if (AppUtils.isAppDebug()) {
            Log.i("Pay", "GooglePay onResult = $result")
        }
        // Each handled outcome finishes the activity with its matching result code.
        when (result) {
            is GooglePayLauncher.Result.Completed -> {
                postSuccessResult()
            }

            is GooglePayLauncher.Result.Canceled -> {
                postCancelResult()
            }

            is GooglePayLauncher.Result.Failed -> {
                postFailedResult(msg = result.error.message ?: "")
            }
        }
    }

}
