/*
 * Retrofit interface that posts a payment-finish request body given as a string-keyed map and
 * returns a CommonResp wrapping a PayFinishResp.
 */
package com.chat.qsai.foundation.iap

import com.chat.qsai.foundation.net.CommonResp
import com.google.gson.internal.LinkedTreeMap

import retrofit2.http.Body
import retrofit2.http.POST

interface InAppPurchaseService {

    @POST("gw/cf-buy/paymentFinish")
    suspend fun paymentFinish(@Body params: LinkedTreeMap<String, Any>): CommonResp<PayFinishResp>

}
