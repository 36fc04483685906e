/*
 * Activity base that stays registered with the default EventBus from onCreate to onDestroy and
 * routes onActivityResult through a listener stack. The newest listener sees a result first. The
 * first listener to consume it is removed and dispatch stops there, while listeners that decline
 * stay for later results.
 */
package com.yy.android.lib.context

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseActivity : AppCompatActivity(), IActivityResults {

    /**
     * Ordered newest first; each listener appears at most once, because adding it removes it
     * first.
     */
    private val activityResultListeners = ArrayList<ActivityResultListener>()

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onCreate(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val iterator = activityResultListeners.listIterator()
        while (iterator.hasNext()) {
            val listener = iterator.next()
            var consumed = false
            try {
                consumed = listener.onActivityResult(this, requestCode, resultCode, data)
            } catch (e: Exception) {
                // A throwing listener counts as consuming the result, so it is removed and later
                // listeners miss this result.
                consumed = true
                e.printStackTrace()
            }
            if (consumed) {
                activityResultListeners.remove(listener)
                return
            }
        }
    }

    override fun addActivityResultListener(listener: ActivityResultListener) {
        removeActivityResultListener(listener)
        try {
            activityResultListeners.add(0, listener)
        } catch (ignored: Exception) {
        }
    }

    override fun removeActivityResultListener(listener: ActivityResultListener) {
        try {
            activityResultListeners.remove(listener)
        } catch (ignored: Exception) {
        }
    }

    override fun onDestroy() {
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * False as soon as finish() has been called, before onDestroy runs.
     */
    val isAlive: Boolean get() = !isDestroyed && !isFinishing

    /**
     * Gives EventBus a subscriber in every subclass; override it to handle BaseEvent posts on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: BaseEvent) {
    }
}
