/*
 * Maps each of the seven CacheMode values to the strategy class that handles it. Classes rather
 * than instances are stored, so a caller constructs each strategy itself.
 */
package club.daltelio.baselibrary.net.retrofit.cache.strategy

import club.daltelio.baselibrary.net.retrofit.cache.model.CacheMode

@Deprecated("")
object StrategyManager {

    val map = HashMap<CacheMode, Class<out IStrategy>>()

    init {
        map[CacheMode.NO_CACHE] = NoCacheStrategy::class.java
        map[CacheMode.FIRST_REMOTE] = FirstRemoteStrategy::class.java
        map[CacheMode.FIRST_CACHE] = FirstCacheStrategy::class.java
        map[CacheMode.ONLY_CACHE] = OnlyCacheStrategy::class.java
        map[CacheMode.ONLY_REMOTE] = OnlyRemoteStrategy::class.java
        map[CacheMode.CACHE_THEN_REMOTE] = CacheThenRemoteStrategy::class.java
        map[CacheMode.CACHE_THEN_REMOTE_DISTINCT] = CacheThenRemoteDistinctStrategy::class.java
    }
}
