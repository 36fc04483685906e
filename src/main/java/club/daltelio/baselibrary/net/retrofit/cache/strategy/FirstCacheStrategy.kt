/*
 * Returns only the cache reply when the cache emits one, and otherwise the network reply. take(1)
 * ends the stream at the first reply, so the network is not subscribed once the cache has emitted.
 * An empty or failing cache hands over to the network.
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
 * 先获取缓存数据，如有返回，网络不返回；如果无，则正常读取网络
 *
 */
@Deprecated("")
class FirstCacheStrategy : IStrategy() {
    override fun <T> execute(rxCache: RxCache, cacheKey: String?, maxAge: Long?, timeUnit: TimeUnit?, source: Observable<T>, type: Type?): Observable<Reply<T>> {
        return Observable.concatDelayError(
            listOf(loadCache<T>(rxCache, cacheKey, type, maxAge, timeUnit), loadRemote(rxCache, cacheKey, source))
        ).take(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
