/*
 * Answers the page's uploadFile bridge call by sending a local file to an upload service and
 * replying through the bridge callback. The filePath parameter is resolved and screened, a fresh
 * upload name and MIME type are derived, and a multipart form is built. The form is posted through
 * UploadFileService inside NetRepository's request helper. Bad input is answered at once with 400,
 * and a failed upload with 500.
 */
package com.chat.qsai.foundation.webapp.jsapi

import android.content.Context
import android.text.TextUtils
import android.webkit.MimeTypeMap
import com.chat.qsai.foundation.util.L
import com.google.gson.internal.LinkedTreeMap
import com.yy.android.lib.net.NetRepository
import com.yy.android.lib.net.request.request
import com.yy.android.lib.net.response.NetRespCallback
import com.yy.android.webapp.jsbridge.YYJSBridge
import com.yy.android.webapp.jsbridge.funcintercept.IYYJSBFuncInterceptor
import com.yy.android.webapp.jsbridge.funcintercept.YYJSRequestHandleCallback
import com.yy.android.webapp.jsbridge.protocol.YYJSBMsg
import com.yy.android.yywebview.webview.IYYWebView
import java.io.File
import kotlin.random.Random
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UploadFileInterceptor : NetRepository(), IYYJSBFuncInterceptor {
    /**
     * Built once per interceptor by NetRepository's createService and reused for every upload.
     */
    private val uploadService = createService(UploadFileService::class.java)
    override fun isJSFuncIntercept(func: String): Boolean = TextUtils.equals("uploadFile", func)

    override fun handleJSFuncRequest(
        context: Context,
        webView: IYYWebView,
        mxJSBridge: YYJSBridge,
        func: String,
        reqId: String?,
        reqMsg: YYJSBMsg,
        callback: YYJSRequestHandleCallback
    ) {
        // Null and empty paths are both rejected with 400 before any file is touched.
        val filePath = reqMsg.parsedParamsMap?.get("filePath") as String?
        if (TextUtils.isEmpty(filePath)) {
            callback.onResult(YYJSBMsg.buildFailedResponseMsg(func, reqId, 400))
            return
        }
        // Canonicalising resolves '..' segments and symbolic links, so the prefix checks below see
        // the real location; for example cache/../files/x lands in the files folder and is
        // refused.
        val originFile = File(filePath!!).canonicalFile
        // The app's private files stay on the device; of its own folders only the cache, where
        // chosen images are compressed and cropped, may be sent.
        val privateFolder = context.filesDir.parentFile!!.canonicalPath + File.separator
        // Both prefixes end in a separator, so a sibling folder whose name only starts with the
        // same text does not match.
        if (originFile.path.startsWith(privateFolder) && !originFile.path.startsWith(context.cacheDir.canonicalPath + File.separator)) {
            callback.onResult(YYJSBMsg.buildFailedResponseMsg(func, reqId, 400))
            return
        }
        val fileExtension = originFile.extension
        // Example: photo.png becomes ia_<millis>_<0..999>.png, while a file with no extension gets
        // a name with no dot.
        var fileName = "ia_${System.currentTimeMillis()}_${Random.nextInt(1000)}"
        if (!TextUtils.isEmpty(fileExtension)) {
            fileName = "${fileName}.${fileExtension}"
        }
        // The MIME type comes from the extension, and application/octet-stream is used when the
        // lookup yields null, as for an unknown or empty extension.
        val multipartParts =
            MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("appName", "demo-app")
                .addFormDataPart("isOuter", "true")
                .addFormDataPart("region", "USA")
                .addFormDataPart(
                    "file",
                    fileName,
                    RequestBody.create(
                        MediaType.parse(
                            MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)
                                ?: "application/octet-stream"
                        ), File(originFile.path)
                    )
                )
                .build().parts()
        // Runs the suspend upload inside NetRepository's request helper. Its callback answers the
        // page with the response map on success, or with code 500 and the server message
        // otherwise.
        request(requestFunc = { uploadService.uploadFile(multipartParts) }, callback = object :
            NetRespCallback<LinkedTreeMap<String, Any>> {
            override fun onResult(
                success: Boolean,
                data: LinkedTreeMap<String, Any>?,
                code: String,
                message: String?
            ) {
                if (success) {
                    L.w("uploadFile success, url = ${data?.get("url")}")
                    callback.onResult(
                        YYJSBMsg.buildSuccessResponseMsg(
                            func,
                            reqId,
                            data
                        )
                    )
                } else {
                    callback.onResult(
                        YYJSBMsg.buildFailedResponseMsg(
                            func,
                            reqId, 500, message
                        )
                    )
                }
            }
        })
    }
}
