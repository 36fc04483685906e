/*
 * Creates a delegate through the class's no-argument constructor and registers it with the
 * receiver; Class.newInstance throws if that constructor is missing or inaccessible.
 */
package com.yy.android.lib.context

inline fun <reified Delegate : BaseActivityDelegate> BaseActivity.registerDelegate(clazz: Class<Delegate>): Delegate? {

    return clazz.newInstance().register(this)
}

inline fun <reified Delegate : BaseFragmentDelegate> BaseFragment.registerDelegate(clazz: Class<Delegate>): Delegate? {

    return clazz.newInstance().register(this)
}
