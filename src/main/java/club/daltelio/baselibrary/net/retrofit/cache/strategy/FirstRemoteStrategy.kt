/*
 * Tries the network first and falls back to the cache only when the network completes empty or
 * fails. concatDelayError moves past the error, and take(1) keeps a single reply. No schedulers
 * are set here.
 */
package club.daltelio.baselibrary.net.retrofit.cache.strategy

import club.daltelio.baselibrary.net.retrofit.cache.RxCache
import club.daltelio.baselibrary.net.retrofit.cache.model.Reply
import io.reactivex.Observable
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 *
 * 先走网络，如果网络失败，则用缓存
 *
 */
@Deprecated("")
class FirstRemoteStrategy : IStrategy() {
    override fun <T> execute(rxCache: RxCache, cacheKey: String?, maxAge: Long?, timeUnit: TimeUnit?, source: Observable<T>, type: Type?): Observable<Reply<T>> {
        val cache = loadCache<T>(rxCache, cacheKey, type, maxAge, timeUnit)
        return Observable.concatDelayError<Reply<T>>(
            listOf(loadRemote(rxCache, cacheKey, source), cache)
        ).take(1)
    }
}
