/*
 * Emits the cached reply and then the network reply, but drops a network reply whose hash equals
 * the cached data's hash, so subscribers only see changed data. The filter records the cache reply
 * in cachedData before the remote reply arrives, because concat runs the two sources in order.
 */
package club.daltelio.baselibrary.net.retrofit.cache.strategy

import club.daltelio.baselibrary.model.BaseResponse
import club.daltelio.baselibrary.net.retrofit.cache.RxCache
import club.daltelio.baselibrary.net.retrofit.cache.converter.GsonConverter
import club.daltelio.baselibrary.net.retrofit.cache.model.Reply
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import okio.ByteString

/**
 *
 * CACHE_THEN_REMOTE 策略的基础上增加校验逻辑。
 * 如果网络数据相对缓存有变化，正常回调，如果没有变化，则过滤掉
 *
 */
@Deprecated("")
class CacheThenRemoteDistinctStrategy : IStrategy() {
    /**
     * Shared by every execute call on this instance; cache replies write it and remote replies
     * read it.
     */
    private var cachedData: Any? = null

    override fun <T> execute(rxCache: RxCache, cacheKey: String?, maxAge: Long?, timeUnit: TimeUnit?, source: Observable<T>, type: Type?): Observable<Reply<T>> {
        return Observable.concatDelayError(
            listOf(loadCache<T>(rxCache, cacheKey, type, maxAge, timeUnit), loadRemote(rxCache, cacheKey, source))
        ).filter {
            if (it.isFromCache) {
                cachedData = it.data
                it.data != null
            } else {
                // With no cached data, for example an empty cache, any remote reply passes.
                // Otherwise a null remote reply is dropped, and so is one with an equal hash, such
                // as md5 "abc" on both sides.
                if (cachedData == null) {
                    true
                } else {
                    it.data?.let { newData ->
                        !(getHash(cachedData!!) == getHash(newData))
                    } ?: false
                }
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 按照
     * 1如果数据实现[BaseResponse]协议，直接用协议中的md5值进行判断
     * 2如果没实现，本地计算数据的hash值
     */
    private fun getHash(data: Any): String {
        // A non-empty md5 from a BaseResponse is used as is. An empty md5, or data of another
        // type, falls back to the MD5 hex of the Gson JSON bytes.
        return ((data as? BaseResponse<*>)?.md5?.let {
            if (!it.isNullOrEmpty()) {
                it
            } else {
                null
            }
        } ?: GsonConverter.gson.toJson(data).toString().toByteArray().let {
                ByteString.of(ByteBuffer.wrap(it)).md5().hex()
        })
    }
}
