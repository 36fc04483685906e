/*
 * A strategy that ignores maxAge, timeUnit and type and returns just the base IStrategy's
 * loadRemote result, with rxCache, cacheKey and the source passed straight through.
 */
package club.daltelio.baselibrary.net.retrofit.cache.strategy

import club.daltelio.baselibrary.net.retrofit.cache.RxCache
import club.daltelio.baselibrary.net.retrofit.cache.model.Reply
import io.reactivex.Observable
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 *
 * 仅请求网络，成功的响应写入缓存
 *
 */
@Deprecated("")
class OnlyRemoteStrategy : IStrategy() {
    override fun <T> execute(rxCache: RxCache, cacheKey: String?, maxAge: Long?, timeUnit: TimeUnit?, source: Observable<T>, type: Type?): Observable<Reply<T>> {
        return loadRemote(rxCache, cacheKey, source)
    }
}
