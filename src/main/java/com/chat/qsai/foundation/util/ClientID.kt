/*
 * Supplies two per-install ids, cid and deviceId. Each is read from memory first, then from the
 * Pref.getNonClear store, and is only generated when both are empty. Generation hashes device data
 * with MD5Utils.to16Lower, using a random UUID instead when the Android ID is empty or shorter
 * than 6 characters. The result is written back so later calls reuse it.
 */
package com.chat.qsai.foundation.util

import android.os.Build
import android.text.TextUtils
import com.blankj.utilcode.util.DeviceUtils
import com.yy.android.library.kit.util.MD5Utils
import com.yy.android.library.kit.util.applifecycle.AppContext
import java.util.UUID

class ClientID {
    companion object {
        private const val CID_PREF_KEY = "b04e14b9e9a39a94"
        private const val DID_PREF_KEY = "ad5f30d6eaf736b4"
        /**
         * An empty string means not loaded yet, and these values last only for the process.
         */
        private var cid: String = ""
        private var deviceId: String = ""

        fun cid(): String {
            if (!TextUtils.isEmpty(cid)) {
                return cid
            }
            cid = Pref.getNonClear().getStringValue(CID_PREF_KEY)
            if (TextUtils.isEmpty(cid)) {
                val androidId = DeviceUtils.getAndroidID()
                cid = if (TextUtils.isEmpty(androidId) || androidId.length < 6) {
                    MD5Utils.to16Lower(UUID.randomUUID().toString())
                } else {
                    // The package name, build fields and Android ID, joined with '.', give the
                    // same cid whenever it is regenerated on the same device and app.
                    MD5Utils.to16Lower(
                        StringBuilder().append(AppContext.get().packageName).append('.')
                            .append(Build.BRAND).append('.').append(Build.MANUFACTURER).append('.')
                            .append(Build.MODEL).append('.').append(Build.BOARD).append('.')
                            .append(Build.CPU_ABI).append('.').append(Build.CPU_ABI2).append('.')
                            .append(Build.DISPLAY).append('.').append(Build.PRODUCT).append('.')
                            .append(Build.DEVICE).append('.').append(Build.ID).append('.')
                            .append(androidId).toString()
                    )
                }
                Pref.getNonClear().putStringValue(CID_PREF_KEY, cid)
            }
            return cid
        }

        fun deviceId(): String {
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId
            }
            deviceId = Pref.getNonClear().getStringValue(DID_PREF_KEY)
            if (TextUtils.isEmpty(deviceId)) {
                val androidId: String? = DeviceUtils.getAndroidID()
                // The !! is reached only after isEmpty has found a non-null value.
                deviceId = if (TextUtils.isEmpty(androidId) || androidId!!.length < 6) {
                    MD5Utils.to16Lower(UUID.randomUUID().toString())
                } else {
                    MD5Utils.to16Lower(androidId)
                }
                // The "app.android." prefix is stored with the value, so a reload returns it
                // already prefixed.
                deviceId = "app.android.$deviceId"
                Pref.getNonClear().putStringValue(DID_PREF_KEY, deviceId)
            }
            return deviceId
        }
    }

}
