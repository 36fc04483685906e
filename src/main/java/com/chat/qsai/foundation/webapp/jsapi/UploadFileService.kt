/*
 * Retrofit declaration of the multipart POST used by the upload bridge call: the given parts are
 * sent as they are, and the reply is read as a string-keyed map wrapped in CommonResp.
 */
package com.chat.qsai.foundation.webapp.jsapi

import com.chat.qsai.foundation.net.CommonResp
import com.google.gson.internal.LinkedTreeMap
import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface UploadFileService {
    /**
     * 上传文件到多媒体服务
     */
    @Multipart
    @POST("https://multimedia.upload-service.example/api/resource/upload?token=YOUR_UPLOAD_TOKEN")
    suspend fun uploadFile(@Part parts: List<MultipartBody.Part>) : CommonResp<LinkedTreeMap<String, Any>>
}
