/*
 * Retrofit endpoints for fetching webapp profiles and URD schemes; callers pass the full URL, a
 * timestamp header and a signed Authorization header.
 */
package com.chat.qsai.foundation.webapp

import com.yy.android.core.urd.parse.YYUrdScheme
import com.yy.android.webapp.offline.entity.MXWebAppsEntity
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface InfiniteWebAppConfigService {

    @POST
    suspend fun downloadWebApp(@Header("x-date") date: String, @Header("Authorization") authorization: String,
                       @Url url: String, @Body params: LinkedHashMap<String, String>
    ): XuanwuResp<MXWebAppsEntity>

    /**
     * The map entries are sent as URL query parameters, not as HTTP headers.
     */
    @GET
    suspend fun downloadURD(@Header("x-date") date: String, @Header("Authorization") authorization: String,
                       @Url url: String, @QueryMap headers: Map<String, String>
    ): XuanwuResp<ArrayList<YYUrdScheme>>
}
