/*
 * Builds an Observable of Reply<T> that reads through a disk cache according to a CacheMode.
 * Builder collects the settings, and build() fails fast unless setType was called. It then
 * constructs a wrapper whose constructor copies those values and opens its own RxCache with the
 * same cache time, unit, directory and context. load() then picks the strategy class registered
 * for the mode, hashes the key to an MD5 hex string, and hands everything to the strategy.
 */
package club.daltelio.baselibrary.net.retrofit

import android.content.Context
import club.daltelio.baselibrary.net.retrofit.cache.RxCache
import club.daltelio.baselibrary.net.retrofit.cache.model.CacheMode
import club.daltelio.baselibrary.net.retrofit.cache.model.Reply
import club.daltelio.baselibrary.net.retrofit.cache.strategy.StrategyManager
import io.reactivex.Observable
import okio.ByteString
import java.io.File
import java.lang.reflect.Type
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

/**
 * 尝试在发起 Retrofit Request 时使用 RxCache 本地缓存
 */
@Deprecated("请尝试使用 YYN+RCache[RxCache]")
class RetrofitWrapper<T : Any>(
    builder: Builder<T>
) {

    private val cacheMode: CacheMode = builder.cacheMode

    private val cacheKey: String = builder.cacheKey

    private val source: Observable<out T>? = builder.observable

    private val cacheTime: Long = builder.cacheTime

    private val timeUnit: TimeUnit = builder.timeUnit

    private val type: Type = builder.type

    /**
     * Property initializers run in declaration order, so cacheTime and timeUnit above are already
     * set here; each build() opens a new RxCache, whose build creates the disk directory if it is
     * missing.
     */
    private val rxCache: RxCache = RxCache.Builder()
            .setCacheTime(cacheTime)
            .setTimeUnit(timeUnit)
            .setDiskDir(builder.diskDir)
            .setContext(builder.context)
            .build()

    @Suppress("UNCHECKED_CAST")
    private fun load(): Observable<Reply<T>> {
        // The !! throws NullPointerException when StrategyManager.map has no entry for the mode;
        // newInstance needs a no-argument constructor and gives each load its own strategy
        // instance.
        val strategyClass = StrategyManager.map[cacheMode]!!
        val strategy = strategyClass.newInstance()
        // The cache key is stored as its MD5 hex digest
        val md5Key = cacheKey.toByteArray().let { bytes ->
            ByteString.of(ByteBuffer.wrap(bytes))
                    .md5()
                    .hex()
        }

        // The strategy receives the digest rather than cacheKey, so entries written through it are
        // only found again by the same hashing; the cast is unchecked, so its emissions must be
        // Reply values for T.
        return strategy.execute(rxCache, md5Key, cacheTime, timeUnit, source, type)
                as Observable<Reply<T>>
    }

    /**
     * The internal constructor means only code in this module can start a builder.
     */
    class Builder<T : Any> internal constructor() {

        /**
         * With the default NO_CACHE mode, load() still goes through the strategy that
         * StrategyManager maps to NO_CACHE.
         */
        private var _cacheMode: CacheMode = CacheMode.NO_CACHE

        private var _cacheKey: String = ""

        private var _context: Context? = null

        private var _observable: Observable<out T>? = null

        /**
         * Kept as -1 unless set, the same value the short RxCache.load overload passes; this value
         * is forwarded unchanged to both RxCache and the strategy.
         */
        private var _cacheTime: Long = -1

        private var _timeUnit: TimeUnit = TimeUnit.SECONDS

        private var _type: Type? = null

        private var _diskDir: File? = null

        val cacheMode: CacheMode
            get() = _cacheMode

        val cacheKey: String
            get() = _cacheKey

        val observable: Observable<out T>?
            get() = _observable

        val cacheTime: Long
            get() = _cacheTime

        val timeUnit: TimeUnit
            get() = _timeUnit

        /**
         * Reading this before setType throws NullPointerException; build() checks _type first, so
         * the wrapper constructor only reads it once it is set.
         */
        val type: Type
            get() = _type!!

        val context: Context?
            get() = _context

        val diskDir: File?
            get() = _diskDir

        fun setCacheMode(cacheMode: CacheMode): Builder<T> = this.apply {
            this._cacheMode = cacheMode
        }

        fun setCacheKey(cacheKey: String): Builder<T> = this.apply {
            this._cacheKey = cacheKey
        }

        fun setObservable(observable: Observable<out T>?): Builder<T> = this.apply {
            this._observable = observable
        }

        fun setCacheTime(cacheTime: Long): Builder<T> = this.apply {
            this._cacheTime = cacheTime
        }

        fun setTimeUnit(timeUnit: TimeUnit): Builder<T> = this.apply {
            this._timeUnit = timeUnit
        }

        fun setType(type: Type): Builder<T> = this.apply {
            this._type = type
        }

        fun setContext(context: Context): Builder<T> = this.apply {
            this._context = context
        }

        fun setDiskDir(diskDir: File): Builder<T> = this.apply {
            this._diskDir = diskDir
        }

        /**
         * Returns the Observable, not the wrapper, and the key hashing happens here at build time.
         */
        fun build(): Observable<Reply<T>> {
            if (_type == null) {
                throw IllegalStateException("type must not be null")
            }

            return RetrofitWrapper(this).load()
        }
    }

}
