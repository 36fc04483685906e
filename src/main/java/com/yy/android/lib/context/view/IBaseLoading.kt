/*
 * Contract for showing a loading indicator, with optional title, cancelability and delay, and
 * hiding it.
 */
package com.yy.android.lib.context.view

interface IBaseLoading {

    fun showLoading(title: String? = null,cancelable:Boolean = false,delay:Int = 500)

    fun hideLoading()
}
