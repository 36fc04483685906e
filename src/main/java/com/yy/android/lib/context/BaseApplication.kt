package com.yy.android.lib.context

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex

open abstract class BaseApplication : Application() {

    override fun attachBaseContext(base: Context?) {
        // Must run here, once the base context is attached and before any class from a
        // secondary dex is loaded.
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

}
