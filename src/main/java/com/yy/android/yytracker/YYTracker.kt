/*
 * Acts as the one shared entry point of the tracker. init stores the config, clamps its upload
 * settings, registers the v1 and v2 modules by name and starts the Umeng SDK. Producer, consumer
 * and driver are built on first request and then reused. trace hands each event to the v2 module
 * on the io scheduler. Until init runs, config() yields defaults, the clamping setters do nothing
 * and no module is registered.
 */
package com.yy.android.yytracker

import android.app.Activity
import android.app.Application

import androidx.collection.LruCache

import club.daltelio.baselibrary.view.IYYTrackView
import club.daltelio.baselibrary.statistic.StatEventManager
import club.daltelio.baselibrary.yytacker.YYTacker

import com.umeng.commonsdk.UMConfigure
import com.yy.android.yytracker.io.ITrackerConsumer
import com.yy.android.yytracker.io.ITrackerDriver
import com.yy.android.yytracker.io.ITrackerProducer
import com.yy.android.yytracker.io.TrackSchedulers
import com.yy.android.yytracker.io.consume.TrackerConsumer
import com.yy.android.yytracker.io.driver.TrackerDriver
import com.yy.android.yytracker.io.produce.TrackerProducer
import com.yy.android.yytracker.module.YYTrackModule

import java.util.concurrent.ConcurrentHashMap

class YYTracker private constructor() {
    companion object {
        @JvmStatic
        @get:JvmName("sharedInstance")
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { YYTracker() }

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * Null until init; config() and the update setters check it before use.
     */
    private var globalConfig: YYTrackerConfig? = null
    private var globalProducer: ITrackerProducer? = null
    private var globalConsumer: ITrackerConsumer? = null
    private var globalDriver: ITrackerDriver? = null
    private val modulesMap: ConcurrentHashMap<String, YYTrackModule> = ConcurrentHashMap()

    private var _appId: String = ""
    fun appId(): String {
        return _appId
    }

    /**
     * Holds at most 800 ids; adding more evicts the least recently used entry.
     */
    private val _uploadedLogUniqueIdsMap = LruCache<String, String>(800)
    @Synchronized
    fun uploadedLogUniqueIdsMap(): LruCache<String, String> {
        return _uploadedLogUniqueIdsMap
    }

    fun init(app: Application, config: YYTrackerConfig) {
        _appId = config.appId

        // Registers the v2 and v1 modules, replacing any module already under those names.
        registerModule("v2", YYTacker)
        registerModule("v1", StatEventManager)

        // Must be set before the two calls below, since both do nothing while globalConfig is
        // null. For example, the default list size 2 is then stored as 3.
        globalConfig = config

        updateUploadListSize(config.uploadListSize)
        updateUploadInterval(config.uploadIntervalInMillis)

        UMConfigure.setLogEnabled(config.developMode)
        // preInit runs on every init, while the full Umeng init runs only when hasUserProtocol is
        // true.
        UMConfigure.preInit(app, config.umAppKey, config.channel)
        if (config.hasUserProtocol) {
            UMConfigure.init(app, config.umAppKey, config.channel, UMConfigure.DEVICE_TYPE_PHONE, "")
        }
    }

    fun registerModule(moduleName: String, module: YYTrackModule) {
        try {
            modulesMap.remove(moduleName)
        } catch (e: Exception) {

        }
        modulesMap[moduleName] = module
    }

    fun config(): YYTrackerConfig {
        // Before init, each call builds a fresh default config, so changes made to the returned
        // object are not kept.
        return globalConfig ?: YYTrackerConfig()
    }

    fun uploadToLogTest(uploadToLogTest: Boolean) {
        globalConfig?.let {
            it.uploadToLogTest = uploadToLogTest
        }
    }

    fun updateUploadInterval(intervalInMillis: Long) {
        globalConfig?.let {
            when {
                // Clamps to 3 to 15 seconds: 1000 becomes 3000, 20000 becomes 15000, and the
                // default 5000 stays as it is.
                intervalInMillis < 3 * 1000L -> {
                    it.uploadIntervalInMillis = 3 * 1000L
                }
                intervalInMillis > 15 * 1000L -> {
                    it.uploadIntervalInMillis = 15 * 1000L
                }
                else -> {
                    it.uploadIntervalInMillis = intervalInMillis
                }
            }
        }
    }

    fun updateUploadListSize(size: Int) {
        globalConfig?.let {
            when {
                // Clamps to 3 to 10 items: 0 becomes 3, 12 becomes 10, and 5 is kept.
                size < 3 -> {
                    it.uploadListSize = 3
                }
                size > 10 -> {
                    it.uploadListSize = 10
                }
                else -> {
                    it.uploadListSize = size
                }
            }
        }
    }

    fun logger(): ITrackerLogger {
        return config().logger
    }

    /**
     * Created once under the instance lock, so concurrent callers share a single producer;
     * consumer() below works the same way.
     */
    @Synchronized
    fun producer(): ITrackerProducer {
        if (globalProducer == null) {
            globalProducer =  TrackerProducer()
        }
        return globalProducer!!
    }

    @Synchronized
    fun consumer(): ITrackerConsumer {
        if (globalConsumer == null) {
            globalConsumer = TrackerConsumer()
        }
        return globalConsumer!!
    }

    /**
     * Creates the driver on the first call and returns the stored one on later calls.
     */
    fun driver(): ITrackerDriver {
        if (globalDriver == null) {
            globalDriver = TrackerDriver()
        }
        return globalDriver!!
    }

    fun <Module: YYTrackModule> getModule(moduleName: String, moduleClass: Class<Module>): Module? {
        val module: Module
        try {
            // The generic type is erased, so this cast only checks the YYTrackModule bound;
            // moduleClass is used only in the error message.
            module = modulesMap[moduleName] as Module
        } catch (e: Exception) {
            logger().logError("getModule for ${moduleClass.simpleName} failed!", e)
            return null
        }
        return module
    }

    fun getModuleByName(name: String): YYTrackModule? {
        return modulesMap[name]
    }

    fun onAppForegroundChange(foreground: Boolean, activity: Activity) {
        // Only a move to the background is forwarded; coming to the foreground does nothing.
        if (!foreground) {
            YYTacker.onAppBackground(activity)
        }
    }

    fun trace(et: String, mid: String? = null, extra: Map<*, *>? = null, baseView: IYYTrackView? = null) {
        // Runs off the caller's thread. Any exception is swallowed, so a failed event is dropped
        // without notice.
        TrackSchedulers.io().scheduleDirect {
            try {
                @Suppress("DEPRECATION")
                val module = getModule("v2", YYTacker::class.java)
                // extra is copied into a mutable map before the module receives it. Without a
                // registered v2 module, nothing is logged.
                module?.log(et, mid, extra?.toMutableMap() as MutableMap<String, Any>?, baseView)
            } catch (e: Exception) {

            }
        }
    }
}
