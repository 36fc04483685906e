/*
 * Activity base that inflates the subclass layout through data binding in onCreate and unbinds it
 * after onDestroy.
 */
package com.yy.android.lib.context

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

open abstract class BaseBindingActivity<Binding : ViewDataBinding> : BaseActivity() {

    var binding: Binding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, provideLayoutResID())
        // Runs after binding is set, so initViews can use it.
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinding follows super, which has already left EventBus.
        destroyBinding()
    }

    private fun destroyBinding() {
        binding?.unbind()
        binding = null
    }

    abstract fun provideLayoutResID(): Int

    abstract fun initViews()

}
