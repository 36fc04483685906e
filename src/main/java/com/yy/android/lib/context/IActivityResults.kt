/*
 * Listener registry that BaseActivity implements for activity results.
 */
package com.yy.android.lib.context

interface IActivityResults {
    fun addActivityResultListener(listener: ActivityResultListener)
    fun removeActivityResultListener(listener: ActivityResultListener)
}
