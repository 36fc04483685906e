package com.yy.android.yytracker

import android.app.Activity
import android.app.Application

import com.yy.android.library.kit.util.applifecycle.AppActivityLifeCycleCallback

/**
 * Hands the app's foreground changes to the tracker; a resumed activity triggers nothing here.
 */
class YYTrackerAcLifecycle(private val app: Application) :
    AppActivityLifeCycleCallback {
    override fun onAppForeground(foreground: Boolean, curActivity: Activity?) {
        curActivity?.let { YYTracker.instance.onAppForegroundChange(foreground, it) }
    }

    override fun onActivityResumed(activity: Activity) {
    }
}
