/*
 * Probes whether the device can use Google Pay and caches a positive answer in non-clearing
 * preferences under KEY_SUPPORT_GOOGLE_PAY. GooglePayBridgeActivity writes the same flag. A
 * negative answer is never stored, so each later check probes again.
 */
package com.chat.qsai.foundation.pay

import android.util.Log

import androidx.activity.ComponentActivity

import com.blankj.utilcode.util.AppUtils
import com.chat.qsai.foundation.config.AppManager
import com.chat.qsai.foundation.util.Pref
import com.stripe.android.PaymentConfiguration
import com.stripe.android.googlepaylauncher.GooglePayEnvironment
import com.stripe.android.googlepaylauncher.GooglePayLauncher

class GooglePayChecker(private val mActivity: ComponentActivity) {

    companion object {
        const val KEY_SUPPORT_GOOGLE_PAY = "_support_google_pay"

        fun isSupportGooglePay(): Boolean {
            return Pref.getNonClear().getBooleanValue(KEY_SUPPORT_GOOGLE_PAY, false)
        }
    }

    fun check() {
        try {
            // A cached true skips the probe entirely.
            if (isSupportGooglePay()) {
                return
            }
            safeCheck()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun safeCheck() {
        try {
            // PaymentConfiguration is initialized with a fixed key before the launcher is built.
            // An exception here is only logged, and the probe below still runs.
            PaymentConfiguration.init(mActivity, "temp")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val config = GooglePayLauncher.Config(
                environment = if (AppManager.isTestHost()) {
                    GooglePayEnvironment.Test
                } else {
                    GooglePayEnvironment.Production
                },
                merchantCountryCode = "CA",
                merchantName = "InfiniteArtists",
            )
            // The launcher is not kept, because only its readiness callback matters.
            // resultCallback is empty because no payment is ever presented here.
            GooglePayLauncher(
                activity = mActivity,
                config = config,
                readyCallback = { isReady ->
                    if (AppUtils.isAppDebug()) {
                        Log.i("Pay", "GooglePay onReady = $isReady")
                    }
                    if (isReady) {
                        Pref.getNonClear().putBooleanValue(KEY_SUPPORT_GOOGLE_PAY, true)
                    }
                },
                resultCallback = {},
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
