/*
 * Bodiless POST to the common-center device-info update, fired by PushMessageManage after Umeng
 * registration succeeds.
 */
package com.chat.qsai.foundation.push

import com.chat.qsai.foundation.net.NoNeedDataResp
import retrofit2.http.POST

interface PushDeviceTokenService {

    @POST("gw/common-center/deviceInfo/update")
    suspend fun uploadDeviceToken(): NoNeedDataResp

}
