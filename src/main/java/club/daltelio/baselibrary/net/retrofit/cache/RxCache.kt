/*
 * Exposes a disk cache (LruDiskCache with GsonConverter) as RxJava Observables for load, save,
 * remove and clear. Each operation wraps its cache call in a SimpleSubscribe, which runs the call
 * on the subscribing thread, emits a non-null result, then completes, or reports an exception
 * through onError. Builder gathers size, app version, directory and timing; build() creates the
 * directory before constructing the cache. If LruDiskCache cannot be constructed, cache stays
 * null, every ?. call yields null, and each observable completes without items.
 */
package club.daltelio.baselibrary.net.retrofit.cache

import android.content.Context
import club.daltelio.baselibrary.net.retrofit.cache.converter.GsonConverter
import club.daltelio.baselibrary.net.retrofit.cache.converter.IConverter
import club.daltelio.baselibrary.net.retrofit.cache.core.ICache
import club.daltelio.baselibrary.net.retrofit.cache.core.LruDiskCache
import com.yy.android.lib.net.YYNet
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

@Deprecated("请尝试使用 YYN+RCache[RxCache]")
class RxCache(builder: Builder) {

    private val converter: IConverter = GsonConverter

    private val cacheSize: Long = builder.cacheSize

    private val appVersion: Int = builder.appVersion

    private val cacheTime: Long = builder.cacheTime

    private val context: Context? = builder.context

    private val timeUnit: TimeUnit = builder.timeUnit

    private val diskDir: File? = builder.diskDir

    /**
     * Stays null when the LruDiskCache constructor throws, because init catches the exception.
     */
    private var cache: ICache? = null

    init {
        try {
            cache = LruDiskCache(converter, diskDir, appVersion, cacheSize)
        } catch (e: Exception) {

        }
    }

    fun <T> load(type: Type, cacheKey: String): Observable<T?> {
        // Passes -1 seconds on to ICache.load, which alone decides how that age is treated.
        return load(type, cacheKey, -1, TimeUnit.SECONDS)
    }

    fun <T> load(type: Type, cacheKey: String, cacheTime: Long, timeUnit: TimeUnit): Observable<T?> {
        // Observable.create defers the read, so the disk is touched on each subscription, not when
        // load is called.
        return Observable.create(object : SimpleSubscribe<T>() {
            override fun execute(): T? {
                return cache?.load<T>(type, cacheKey, cacheTime, timeUnit)
            }
        })
    }

    /**
     * The value is captured now but written only when the returned observable is subscribed.
     */
    fun <T> save(cacheKey: String, value: T): Observable<Boolean?> {
        return Observable.create(object : SimpleSubscribe<Boolean>() {
            override fun execute(): Boolean? {
                return cache?.save(cacheKey, value)
            }
        })
    }

    fun remove(cacheKey: String): Observable<Boolean?> {
        return Observable.create(object : SimpleSubscribe<Boolean>() {
            override fun execute(): Boolean? {
                return cache?.remove(cacheKey)
            }
        })
    }

    fun clear(): Observable<Boolean?> {
        return Observable.create(object : SimpleSubscribe<Boolean>() {
            override fun execute(): Boolean? {
                return cache?.clear()
            }
        })
    }

    class Builder internal constructor() {
        /**
         * 5 * 1024 * 1024 = 5,242,880, handed to LruDiskCache as its size limit when no other size
         * is set.
         */
        private var _cacheSize: Long = 5 * 1024 * 1024

        private var _cacheTime: Long = -1

        /**
         * Passed to LruDiskCache with the size and directory.
         */
        private var _appVersion: Int = 1

        private var _timeUnit: TimeUnit = TimeUnit.SECONDS

        private var _context: Context? = null

        private var _diskDir: File? = null

        val cacheSize: Long
            get() = _cacheSize

        val cacheTime: Long
            get() = _cacheTime

        val appVersion: Int
            get() = _appVersion

        val timeUnit: TimeUnit
            get() = _timeUnit

        val context: Context?
            get() = _context

        val diskDir: File?
            get() = _diskDir

        fun setCacheSize(cacheSize: Long): Builder = this.apply {
            this._cacheSize = cacheSize
        }

        fun setCacheTime(cacheTime: Long): Builder = this.apply {
            this._cacheTime = cacheTime
        }

        fun setAppVersion(appVersion: Int): Builder = this.apply {
            this._appVersion = appVersion
        }

        fun setTimeUnit(timeUnit: TimeUnit): Builder = this.apply {
            this._timeUnit = timeUnit
        }

        fun setContext(context: Context?): Builder = this.apply {
            this._context = context
        }

        fun setDiskDir(diskDir: File?): Builder = this.apply {
            this._diskDir = diskDir
        }

        fun build(): RxCache {
            // mkdirs also creates missing parents; its boolean result is not checked.
            if (_diskDir != null && !_diskDir!!.exists()) {
                _diskDir?.mkdirs()
            }
            return RxCache(this@Builder)
        }
    }

    /**
     * Adapts a plain synchronous call to ObservableOnSubscribe so every operation above shares one
     * emit, complete and error path.
     */
    abstract class SimpleSubscribe<T> : ObservableOnSubscribe<T> {
        abstract fun execute(): T?
        override fun subscribe(emitter: ObservableEmitter<T>) {
            try {
                val result: T? = execute()
                // A null result, including one from a missing cache, skips onNext but still
                // reaches onComplete, since RxJava 2 rejects null items.
                if (!emitter.isDisposed && result != null) {
                    emitter.onNext(result)
                }
            } catch (e: Throwable) {
                // When extProxy() returns null, the error is only printed to the stack trace
                // before being forwarded.
                YYNet.getInstance().globalConfig.extProxy()?.writeError("rxc_sub", e.message)
                e.printStackTrace()
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
                // Returning here keeps onComplete from following onError, which the Observable
                // contract forbids.
                return
            }

            // The isDisposed check avoids signalling a subscriber that has already disposed.
            if (!emitter.isDisposed) {
                emitter.onComplete()
            }
        }
    }

}
