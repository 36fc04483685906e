/*
 * Provides one lazily created preferences store, named from the package name, ".yytracker#" and
 * the config's env. The env is read on first use, so accessing the store before init binds it to
 * the default production env.
 */
package com.yy.android.yytracker

import com.yy.android.library.kit.util.SharedPreferencesManager
import com.yy.android.library.kit.util.applifecycle.AppContext

internal class YYTrackerPref private constructor(){
    companion object {
        @JvmStatic
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            YYTrackerPref().pref
        }
    }

    internal val pref: SharedPreferencesManager.SharedPreferencesWrap =
        SharedPreferencesManager.get(
            AppContext.get(),
            AppContext.get().packageName + ".yytracker#" + YYTracker.instance.config().env
        )
}
