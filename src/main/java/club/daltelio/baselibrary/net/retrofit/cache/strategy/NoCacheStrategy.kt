/*
 * Passes each network item through as a Reply marked as not from the cache. The cache arguments
 * are ignored, and nothing here reads from or writes to the cache.
 */
package club.daltelio.baselibrary.net.retrofit.cache.strategy

import club.daltelio.baselibrary.net.retrofit.cache.RxCache
import club.daltelio.baselibrary.net.retrofit.cache.model.Reply
import io.reactivex.Observable
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 *
 * 不读取缓存，返回网络数据
 *
 */
@Deprecated("")
class NoCacheStrategy : IStrategy() {
    override fun <T> execute(rxCache: RxCache, cacheKey: String?, maxAge: Long?, timeUnit: TimeUnit?, source: Observable<T>, type: Type?): Observable<Reply<T>> {
        return source.map { Reply(false, it) }
    }
}
