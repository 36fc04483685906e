/*
 * Declares Retrofit POST endpoints for tracking data, each returning an RxJava Observable. Fixed
 * relative paths come from the constants in TrackApiKt.kt. postThirdPartyEvent and
 * postStatForCFLog instead take their full target from the @Url argument, which is why their @POST
 * has no path.
 */
package club.daltelio.baselibrary.statistic

import club.daltelio.baselibrary.yytacker.TrackEmptyResp
import io.reactivex.Observable
import kotlin.Unit
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface TrackApi{

    /**
     * 简单集合,统一service入口
     */
    @Deprecated("")
    @POST("native")
    fun traceNativeStat(@Body params: Map<String, String>): Observable<TrackEmptyResp>

    @POST(TRACE)
    fun postNativeStat(@Body params: Map<String, @JvmSuppressWildcards Any?>): Observable<TrackEmptyResp>

    @POST(TRACE_DEVICE)
    fun postDeviceStat(@Body params: String): Observable<TrackEmptyResp>

    @POST()
    fun postThirdPartyEvent(@Body params: String, @Url url: String) : Observable<Unit>

    @POST()
    fun postStatForCFLog(@Body params: Map<String, @JvmSuppressWildcards Any?>, @Url url : String) : Observable<Unit>

}
