/*
 * Emits the cached reply and then the network reply, skipping either when its data is null.
 * concatDelayError subscribes to the network only after the cache completes, and reports a cache
 * error only after the network ends. Results arrive on the main thread.
 */
package club.daltelio.baselibrary.net.retrofit.cache.strategy

import club.daltelio.baselibrary.net.retrofit.cache.RxCache
import club.daltelio.baselibrary.net.retrofit.cache.model.Reply
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 *
 * 先获取缓存数据 再异步请求网络，同时返回
 *
 */
@Deprecated("")
class CacheThenRemoteStrategy : IStrategy() {

    override fun <T> execute(rxCache: RxCache, cacheKey: String?, maxAge: Long?, timeUnit: TimeUnit?, source: Observable<T>, type: Type?): Observable<Reply<T>> {
        return Observable.concatDelayError(
            listOf(loadCache<T>(rxCache, cacheKey, type, maxAge, timeUnit), loadRemote(rxCache, cacheKey, source))
        ).filter {
            it.data != null
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
