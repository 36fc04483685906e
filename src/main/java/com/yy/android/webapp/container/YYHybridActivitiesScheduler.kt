/*
 * Keeps an in-memory stack of activities, newest at index 0, by listening to the application's
 * activity lifecycle, and uses it to pop back to an earlier page or to finish pages in bulk. init
 * must run with the application first, because only the registered callbacks fill the list.
 * Creation pushes an activity to the front, resume moves it to the front and destruction removes
 * it. Entries are SoftReferences, so they may read as null, and the finishing loops skip those.
 */
package com.yy.android.webapp.container

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import com.yy.android.webapp.util.YYWALogger

import java.lang.ref.SoftReference
import java.util.Objects
import kotlin.math.abs

object YYHybridActivitiesScheduler : Application.ActivityLifecycleCallbacks {
    private var ctx: SoftReference<Application>? = null
    /**
     * Index 0 is the most recently created or resumed activity. The last entry is the oldest.
     */
    private val activities = ArrayList<SoftReference<Activity?>?>()

    fun init(app: Application) {
        ctx = SoftReference(app)
        try {
            // Unregistering first keeps a repeated init from registering the callbacks twice.
            app.unregisterActivityLifecycleCallbacks(this)
        } catch (e: Exception) {
            //ignore
        }
        try {
            app.registerActivityLifecycleCallbacks(this)
        } catch (e: Exception) {
            //ignore
        }
    }

    fun getApplicationContext(): Context? = ctx?.get()

    /**
     * idx counts back from the top and must be negative. With idx = -2 and [A, B, C], A and B are
     * finished and C is shown. With [A, B] the walk stops at the last entry, so A is finished and
     * B is shown. Returns false for idx >= 0, for a stack of one or none, or on an exception.
     */
    fun popTo(idx: Int, params: Any?): Boolean {
        val index = abs(idx)
        if (idx > -1 || activities.size <= 1) {
            return false
        }
        try {
            var willShow: Activity? = null
            val willFinish: MutableList<Activity?> = ArrayList()
            for ((i, activity) in activities.withIndex()) {
                if (i >= index || i == activities.size - 1) {
                    willShow = activities[i]?.get()
                    break
                }
                willFinish.add(activities[i]?.get())
            }
            // Params reach the target only when it is a web app container. The pop still goes
            // ahead and returns true otherwise.
            if (willShow is IYYWebAppContainer) {
                YYWALogger.i("activityToShow = " + willShow.jsBridge().viewId)
                willShow.putPopToParams(params)
            }

            // Activities are finished only after the target has been given its params.
            for (activityFinish in willFinish) {
                if (activityFinish == null) continue
                activityFinish.finish()
            }
            willFinish.clear()

        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

    /**
     * Matches each container's current URL by substring, and the last match, the oldest such page,
     * wins. With [A, B, C] where B and C match, pos is 2, so A and B are finished. A match only at
     * index 0, the top, returns false.
     */
    fun popTo(url: String, params: Any?): Boolean {
        if (activities.size <= 1 || TextUtils.isEmpty(url)) {
            return false
        }
        try {
            var pos = -1
            var activityToShow: Activity? = null
            for ((i, activitySoftRef) in activities.withIndex()) {
                val activity = activities[i]?.get()
                if (activity != null && activity is IYYWebAppContainer) {
                    if (activity.getUrl() != null && activity.getUrl()!!.contains(url)) {
                        pos = i
                        activityToShow = activity
                    }
                }
            }
            if (pos > 0) {
                val willFinish: MutableList<SoftReference<Activity?>?> = ArrayList()
                for (i in 0 until pos) {
                    willFinish.add(activities[i])
                }
                if (activityToShow is IYYWebAppContainer) {

                    YYWALogger.i("activityToShow = " + activityToShow.jsBridge().viewId)
                    activityToShow.putPopToParams(params)
                }
                for (activitySoftRef in willFinish) {
                    if (activitySoftRef == null) continue
                    val activity = activitySoftRef.get() ?: continue
                    activity.finish()
                }
                willFinish.clear()
                return true
            }
            return false
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Finishes every activity that is still reachable. Entries leave the list only when
     * onActivityDestroyed later fires.
     */
    fun finishAll() {
        val finishes: MutableList<Activity?> = ArrayList()
        for (activity in activities) {
            if (activity?.get() != null) {
                finishes.add(activity.get())
            }
        }
        for (activity in finishes) {
            if (activity == null) continue
            activity.finish()
        }

    }

    /**
     * Keeps the last entry, the oldest activity, and returns it. Returns null if the list is empty
     * or that reference was cleared.
     */
    fun finishAllKeepOne(): Activity? {
        if (activities.isEmpty()) return null
        val finishes: MutableList<Activity?> = ArrayList()
        val lastActivity = activities.last()
        for (activity in activities) {
            // Compares the SoftReference objects, so only the last entry itself is skipped.
            if (activity?.get() != null && activity != activities.last()) {
                finishes.add(activity.get())
            }
        }
        for (activity in finishes) {
            if (activity == null) continue
            activity.finish()
        }
        return lastActivity?.get()
    }

    /**
     * Null when the list is empty or the front reference has been cleared.
     */
    fun getCurrentActivity(): Activity? = if (activities.isNotEmpty()) activities.first()?.get()
    else null

    override fun onActivityResumed(activity: Activity) {
        runCatching {
            if (activities.isEmpty()) return
            val first = activities.first()
            if (Objects.equals(first?.get(), activity)) return

            var containsActivity: SoftReference<Activity?>? = null
            for (activitySoftRef in activities) {
                if (activitySoftRef?.get() == activity) {
                    containsActivity = activitySoftRef
                }
            }
            // An activity missing from the list, such as one created before init, is not added on
            // resume.
            if (containsActivity != null) {
                activities.remove(containsActivity)
                activities.add(0, containsActivity)

            }
        }
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    /**
     * Drops the reference to this activity so that later pops and finishes no longer see it.
     */
    override fun onActivityDestroyed(activity: Activity) {
        runCatching {
            var containsActivity: SoftReference<Activity?>? = null
            for (activitySoftRef in activities) {
                if (activitySoftRef?.get() == activity) {
                    containsActivity = activitySoftRef
                }
            }
            if (containsActivity != null) {
                activities.remove(containsActivity)

            }
            YYWALogger.i("activities num = " + activities.size)
        }
    }

    /**
     * New activities go to the front, which makes getCurrentActivity return the newest one.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(0, SoftReference(activity))
        YYWALogger.i("activities num = " + activities.size)
    }

    override fun onActivityStarted(activity: Activity) {}
}
