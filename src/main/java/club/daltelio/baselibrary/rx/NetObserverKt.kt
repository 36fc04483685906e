/*
 * Turns an HTTP error with status 400 to 403 into a BaseResponse by parsing its error body as JSON
 * with the shared gson instance. Any other throwable, a missing body or unparsable JSON yields
 * null, which NetObserver treats as a non-server error.
 */
@file:JvmName("NetObserverKt")

package club.daltelio.baselibrary.rx

import club.daltelio.baselibrary.model.BaseResponse
import club.daltelio.baselibrary.utils.gson
import com.google.gson.reflect.TypeToken
import com.yy.android.lib.net.YYNet
import retrofit2.HttpException

const val NET_SUCCESS_PYTHON = 0

@Suppress("UNCHECKED_CAST")
@Deprecated("suggest: use PyResponse<T> instead")
fun parseThrowableToBaseResponse(e: Throwable): BaseResponse<Any>? {
    // The range is inclusive, so 403 is parsed while 404 or 500 returns null.
    return if (e is HttpException && e.code() in 400..403) {
        val errorBody = e.response()?.errorBody()?.string()
        errorBody?.let {
            try {
                gson.fromJson<BaseResponse<Any>>(it, object : TypeToken<BaseResponse<Any>>() {}.type)
            } catch (ex: Exception) {
                YYNet.instance.globalConfig.extProxy()?.writeError("JsonUtils", ex.message)
                YYNet.instance.globalConfig.extProxy()?.logException(ex)
                null
            }
        }
    } else {
        null
    }
}
