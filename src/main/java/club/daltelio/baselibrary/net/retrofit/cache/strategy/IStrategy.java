/*
 * Base for cache strategies whose streams emit Reply objects, built with true for values read
 * through loadCache and with false for values fetched through loadRemote. Subclasses implement
 * execute and can use both helpers. loadRemote passes each source value through and saves
 * qualifying ones under the same cacheKey.
 */
package club.daltelio.baselibrary.net.retrofit.cache.strategy;

import club.daltelio.baselibrary.model.BaseResponse;
import club.daltelio.baselibrary.net.retrofit.cache.RxCache;
import club.daltelio.baselibrary.net.retrofit.cache.model.Reply;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

@Deprecated
public abstract class IStrategy {

    private static final int SUCCESS_CODE_200 = 200;
    private static final int SUCCESS_CODE_0 = 0;

    public abstract <T> Observable<Reply<T>> execute(RxCache rxCache, String cacheKey, Long
            cacheTime,
                                                     TimeUnit timeUnit, Observable<T> source, Type
                                                             type);

    public <T> Observable<Reply<T>> loadCache(RxCache rxCache, String cacheKey, Type type, Long
            cacheTime, TimeUnit timeUnit) {
        // cacheTime is unboxed here, so a null cacheTime throws NullPointerException as soon as
        // loadCache is called.
        Observable<Reply<T>> cache = rxCache.<T>load(type, cacheKey, cacheTime.longValue(), timeUnit)
                .flatMap(new Function<T, ObservableSource<Reply<T>>>() {
                    @Override
                    public ObservableSource<Reply<T>> apply(T t) {
                        return Observable.just(new Reply(true, t));
                    }
                });
        return cache;
    }

    public <T> Observable<Reply<T>> loadRemote(RxCache rxCache, String cacheKey, Observable<T>
            source) {

        Observable<Reply<T>> remote = source.flatMap(new Function<T, ObservableSource<Reply<T>>
                >() {
            @Override
            public ObservableSource<Reply<T>> apply(T t) {
                // 只缓存成功的响应
                if (t instanceof BaseResponse) {
                    // A BaseResponse is saved only when its code is 200 or 0; for example, a 304
                    // response is still emitted but is not cached.
                    if (((BaseResponse) t).code == SUCCESS_CODE_200 || (((BaseResponse) t).code == SUCCESS_CODE_0)) {
                        // The save is subscribed separately on the io scheduler, so the Reply
                        // below is emitted without waiting for the save to finish.
                        rxCache.save(cacheKey, t).subscribeOn(Schedulers.io()).subscribe();
                    }
                } else {
                    // Values of any other type are cached unconditionally.
                    rxCache.save(cacheKey, t).subscribeOn(Schedulers.io()).subscribe();
                }
                return Observable.just(new Reply(false, t));
            }
        });
        return remote;
    }
}
