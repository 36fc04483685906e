/*
 * Retrofit endpoints returning RxJava Observables that post a map body, one to the fixed "/trace"
 * path, the other to a caller-supplied URL.
 */
package club.daltelio.baselibrary.yytacker


import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface TrackApi {

    @POST("/trace")
    fun postNativeStat(
            @Body body: Map<String, Any>
    ): Observable<TrackEmptyResp>

    /**
     * to CF analytic
     */
    @POST
    fun postStatForCFLog(
        @Body body: Map<String, Any>, @Url url: String?
    ): Observable<Unit>
}
