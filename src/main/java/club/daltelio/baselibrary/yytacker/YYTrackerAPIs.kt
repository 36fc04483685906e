/*
 * Coroutine Retrofit endpoints posting a map body; trace takes its full URL per call, while
 * traceTest uses a fixed absolute address.
 */
package club.daltelio.baselibrary.yytacker

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface YYTrackerAPIs {

    @POST
    suspend fun trace(@Url url: String, @Body body: Map<String, @JvmSuppressWildcards Any>): TrackEmptyResp

    @POST("http://log.tracker.example/event")
    suspend fun traceTest(@Body body: Map<String, @JvmSuppressWildcards Any>): TrackEmptyResp

}
