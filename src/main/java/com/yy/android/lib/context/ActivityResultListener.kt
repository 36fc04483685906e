/*
 * Callback that BaseActivity offers each activity result to; it removes the listener once it
 * returns true or throws.
 */
package com.yy.android.lib.context

import android.app.Activity
import android.content.Intent

interface ActivityResultListener {
    /**
     * 当activity收到result事件时回调此方法
     *
     * @return true 表示已经处理完成，不再传递事件
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): Boolean
}
