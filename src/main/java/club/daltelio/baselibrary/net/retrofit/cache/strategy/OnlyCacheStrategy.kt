/*
 * Returns the cache observable unchanged. source is never subscribed, so no network request is
 * made. No schedulers are applied either, which leaves threading to the caller.
 */
package club.daltelio.baselibrary.net.retrofit.cache.strategy

import club.daltelio.baselibrary.net.retrofit.cache.RxCache
import club.daltelio.baselibrary.net.retrofit.cache.model.Reply
import io.reactivex.Observable
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 *
 * 仅仅读取缓存数据
 *
 */
@Deprecated("")
class OnlyCacheStrategy : IStrategy() {
    override fun <T> execute(rxCache: RxCache, cacheKey: String?, maxAge: Long?, timeUnit: TimeUnit?, source: Observable<T>, type: Type?): Observable<Reply<T>> {
        return loadCache(rxCache, cacheKey, type, maxAge, timeUnit)
    }
}
