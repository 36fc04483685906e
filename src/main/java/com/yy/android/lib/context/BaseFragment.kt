/*
 * Fragment base that logs its lifecycle under the FragmentLifeCycle tag and stays registered with
 * the default EventBus from onActivityCreated to onDestroyView. It folds three visibility signals
 * (resume and pause, hidden changes and the user-visible hint) into one
 * onFragmentShow/onFragmentHide pair. The showing flag makes the two alternate, so repeated
 * signals do not repeat a callback.
 */
package com.yy.android.lib.context

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import org.greenrobot.eventbus.EventBus

open abstract class BaseFragment : Fragment() {

    override fun onAttach(context: Context) {
        Log.i("FragmentLifeCycle", "${this.javaClass.simpleName} onAttach")
        super.onAttach(context)
    }

    override fun onDetach() {
        Log.w("FragmentLifeCycle", "${this.javaClass.simpleName} onDetach")
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.i("FragmentLifeCycle", "${this.javaClass.simpleName} onCreateView")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.i("FragmentLifeCycle", "${this.javaClass.simpleName} onViewCreated")
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.i("FragmentLifeCycle", "${this.javaClass.simpleName} onActivityCreated")
        try {
            // Registration failures are ignored, so a subclass without any subscriber method
            // simply receives no events.
            EventBus.getDefault().register(this)
        } catch (ignored: Exception) {
        }
        super.onActivityCreated(savedInstanceState)
    }

    override fun onDestroyView() {
        Log.w("FragmentLifeCycle", "${this.javaClass.simpleName} onDestroyView")
        try {
            EventBus.getDefault().unregister(this)
        } catch (ignored: Exception) {
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        Log.w("FragmentLifeCycle", "${this.javaClass.simpleName} onDestroy")
        super.onDestroy()
    }

    /**
     * Flipped only by the two wrappers below; for example, onResume and onHiddenChanged(false)
     * both firing yield a single show.
     */
    private var showing = false

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Compared before super updates userVisibleHint.
        val changed = isVisibleToUser != userVisibleHint
        super.setUserVisibleHint(isVisibleToUser)
        // Before resume the hint is only recorded: a pager that sets it to true early gets no show
        // here, and onResume then shows the page.
        if (!isResumed || !changed) return
        if (userVisibleHint) {
            _onFragmentShow()
        } else {
            _onFragmentHide()
        }
    }

    override fun onResume() {
        super.onResume()
        // isVisible is false while hidden or without an attached view, so a hidden fragment is not
        // shown on resume, nor is a pager's off-screen page whose visible hint is false.
        if (isVisible && isAlive && userVisibleHint) {
            _onFragmentShow()
        }
    }

    override fun onPause() {
        super.onPause()
        if (isVisible && isAlive) {
            _onFragmentHide()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // hidden is the new state, so false means the fragment has just become visible.
        if (isAdded && isAlive) {
            if (!hidden) {
                _onFragmentShow()
            } else {
                _onFragmentHide()
            }
        }
    }

    private fun _onFragmentShow() {
        if (!showing) {
            Log.i("FragmentLifeCycle", "${this.javaClass.simpleName} onFragmentShow")
            // Set before the subclass hook runs, so a hook that throws still counts as shown and
            // the next hide will run.
            showing = true
            try {
                onFragmentShow()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun _onFragmentHide() {
        if (showing) {
            Log.w("FragmentLifeCycle", "${this.javaClass.simpleName} onFragmentHide")
            showing = false
            try {
                onFragmentHide()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    open fun onFragmentShow() {}
    open fun onFragmentHide() {}

    /**
     * True while attached to an activity and not detached through a transaction.
     */
    val isAlive: Boolean get() = isAdded && !isDetached

    val isShowing: Boolean get() = showing
}
