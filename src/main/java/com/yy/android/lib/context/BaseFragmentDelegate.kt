/*
 * Follows a BaseFragment's view lifecycle rather than the fragment's own. register observes
 * viewLifecycleOwner, and the open hooks fire with its events. Its ON_DESTROY detaches the
 * delegate and drops both references, so each registration lasts one view.
 */
package com.yy.android.lib.context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope

open abstract class BaseFragmentDelegate : LifecycleObserver {

    protected var mFragment: BaseFragment? = null

    protected var viewLifecycleOwner: LifecycleOwner? = null

    @Suppress("UNCHECKED_CAST")
    fun <Delegate : BaseFragmentDelegate> register(fragment: BaseFragment): Delegate? {
        mFragment = fragment

        try {
            // getViewLifecycleOwner throws when the fragment has no view, for example before
            // onCreateView; the error is only printed and the delegate stays unobserved, with
            // currentState DESTROYED.
            viewLifecycleOwner = mFragment?.viewLifecycleOwner
            viewLifecycleOwner?.lifecycle?.addObserver(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return this as Delegate?
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroyView() {
        if (mFragment != null && viewLifecycleOwner != null) {
            viewLifecycleOwner?.let {
                it.lifecycle?.removeObserver(this)
                viewLifecycleOwner = null
                mFragment = null
            }
        }
    }

    val currentState: Lifecycle.State get() = viewLifecycleOwner?.lifecycle?.currentState ?: Lifecycle.State.DESTROYED

    val isAlive: Boolean get() = currentState.isAtLeast(Lifecycle.State.CREATED)

    val fragmentCoroutineScope: LifecycleCoroutineScope? get() = viewLifecycleOwner?.lifecycleScope

    /**
     * Fires on the view lifecycle's ON_CREATE, or at once on register if the view is already past
     * it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onActivityCreated() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onStart() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop() {}

}
