/*
 * Follows one BaseActivity's lifecycle: register keeps the activity and observes it, so the open
 * hooks fire with its events, and ON_DESTROY detaches this delegate and drops the reference.
 */
package com.yy.android.lib.context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope

/**
 * 关注activity生命周期，简化观察者的释放
 */
open abstract class BaseActivityDelegate : LifecycleObserver {

    protected var mActivity: BaseActivity? = null

    @Suppress("UNCHECKED_CAST")
    fun <Delegate : BaseActivityDelegate> register(activity: BaseActivity): Delegate? {
        mActivity = activity

        // An observer added late is still brought up to the current state, so onCreate fires even
        // when registering during onResume.
        mActivity?.lifecycle?.addObserver(this)

        // Unchecked cast: the caller picks the type, and a mismatch fails where the result is
        // used.
        return this as Delegate?
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {
        mActivity?.let {
            it.lifecycle?.removeObserver(this)
            mActivity = null
        }
    }

    val currentState: Lifecycle.State get() = mActivity?.lifecycle?.currentState ?: Lifecycle.State.DESTROYED

    /**
     * True from CREATED through RESUMED; false before register and after destroy, when the
     * activity reference is null.
     */
    val isAlive: Boolean get() = currentState.isAtLeast(Lifecycle.State.CREATED)

    val activityCoroutineScope: LifecycleCoroutineScope? get() = mActivity?.lifecycleScope

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onStart() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop() {}

}
