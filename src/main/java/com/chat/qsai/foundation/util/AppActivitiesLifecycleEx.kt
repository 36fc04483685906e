/*
 * Checks the tracked activities for one whose class equals the given class exactly, so subclasses
 * don't match.
 */
package com.chat.qsai.foundation.util

import android.app.Activity
import com.yy.android.library.kit.util.applifecycle.AppActivitiesLifecycle

fun AppActivitiesLifecycle.activityExist(activityClz: Class<out Activity>): Boolean {
    for (activity in activities) {
        if (activity.javaClass == activityClz) {
            return true
        }
    }
    return false
}
