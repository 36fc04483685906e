package com.yy.android.yytracker

import android.app.Activity
import android.app.Application

import com.yy.android.library.kit.util.applifecycle.AppActivityLifeCycleCallback

/**
 * Both overrides are empty, so these lifecycle events trigger nothing here.
 */
class YYTrackerAcLifecycle(private val app: Application) :
    AppActivityLifeCycleCallback {
    override fun onAppForeground(foreground: Boolean, curActivity: Activity?) {
    }

    override fun onActivityResumed(activity: Activity) {
    }
}
