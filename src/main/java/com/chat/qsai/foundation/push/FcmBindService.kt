/*
 * Retrofit call that POSTs the given string map as the body of the member device-info update; the
 * reply carries no data.
 */
package com.chat.qsai.foundation.push

import com.chat.qsai.foundation.net.NoNeedDataResp
import retrofit2.http.Body
import retrofit2.http.POST

interface FcmBindService {

    @POST("gw/cf-member/deviceInfo/update")
    suspend fun bind(@Body params: LinkedHashMap<String, String>): NoNeedDataResp

}
