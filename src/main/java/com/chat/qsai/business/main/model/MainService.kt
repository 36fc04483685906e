/*
 * Retrofit interface that requests the client config named versionUpdate, wrapped in CommonResp.
 */
package com.chat.qsai.business.main.model

import com.chat.qsai.foundation.net.CommonResp
import retrofit2.http.GET

interface MainService {

    @GET("gw/cf-client-config/v1/clientConfig?configNames=versionUpdate")
    suspend fun versionUpdate(
    ): CommonResp<VersionConfigEntity>

}
