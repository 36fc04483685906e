/*
 * Fragment base that inflates its view through data binding and releases the binding with the
 * view, so binding is null between onDestroyView and the next onCreateView.
 */
package com.yy.android.lib.context

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

open abstract class BaseBindingFragment<Binding : ViewDataBinding> : BaseFragment() {

    var binding: Binding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Logs this itself, since BaseFragment's onCreateView is not called.
        Log.i("FragmentLifeCycle", "${this.javaClass.simpleName} onCreateView")
        // Not attached here; the fragment manager adds the returned root to container.
        binding = DataBindingUtil.inflate(inflater, provideLayoutResID(), container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        destroyBinding()
    }

    private fun destroyBinding() {
        binding?.unbind()
        binding = null
    }

    abstract fun provideLayoutResID(): Int

}
