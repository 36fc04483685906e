package club.daltelio.baselibrary.statistic.adjust

import android.app.Application
import kotlin.jvm.JvmStatic

/**
 * Exposes one JVM-static entry point, initAdjust, which takes the application, an app token, a
 * key, a first-splash flag and a callback that receives a possibly null deep-link URL.
 */
object AdjustInitHelper {

    @JvmStatic
    fun initAdjust(context : Application,
                   appToken: String,
                   adjustKey: String,
                   isFirstSplash : Boolean,
                   adjustDeferDeepLink : (deepLinkUrl: String?) -> Unit) {
  }
}
