/*
 * Lazily opens one private SharedPreferences file named after the package and environment, and
 * caches it for later calls.
 */
package com.yy.android.webapp.util

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.yy.android.library.kit.util.applifecycle.AppContext
import com.yy.android.webapp.YYWebApp

class YYWAPref {
    companion object {

        private var pref: SharedPreferences? = null

        @JvmStatic
        fun get(): SharedPreferences {
            // The environment is read only on the first call, so a later change does not switch
            // files; for example, environment "dev" gives "<package>.mxwebapp_pref_dev".
            if (pref == null) {
                val envStr =
                    if (TextUtils.isEmpty(YYWebApp.globalWebAppConfig.environment)) {
                        ""
                    } else {
                        "_" + YYWebApp.globalWebAppConfig.environment
                    }

                val name = AppContext.get().packageName + ".mxwebapp_pref" + envStr
                pref = AppContext.get().getSharedPreferences(name, Context.MODE_PRIVATE)
            }
            return pref!!
        }
    }
}
