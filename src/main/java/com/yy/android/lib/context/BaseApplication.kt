package com.yy.android.lib.context

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex

open abstract class BaseApplication : Application() {

    override fun attachBaseContext(base: Context?) {
        // Must run here, before any class from a secondary dex is loaded.
        MultiDex.install(this)
        super.attachBaseContext(base)
    }

}
