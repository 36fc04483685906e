/*
 * Runs API calls that return IResponseEntity and unwraps them into data or a NetException. request
 * runs the call in a coroutine on the IO dispatcher and reports on callbackInContext; requestSync
 * blocks on Call.execute and fills a ResponseResult. Both use dataMapper unless given a custom
 * mapper, and convert failures through the global converter.
 */
package com.yy.android.lib.net.request

import com.yy.android.lib.net.YYNet
import com.yy.android.lib.net.exception.NetException
import com.yy.android.lib.net.response.IResponseEntity
import com.yy.android.lib.net.response.NetDataRespCallback
import com.yy.android.lib.net.response.NetRespCallback
import com.yy.android.lib.net.response.ResponseResult
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call

/**
 * 重要：需要定义协程上下文来进行对网络请求
 */
fun <Data> request(
    requestFunc: suspend CoroutineScope.()-> IResponseEntity<Data>,
    scope: CoroutineScope = GlobalScope,
    callback: NetRespCallback<Data>? = null,
    callbackInContext: CoroutineContext = Dispatchers.Main,
    customDataMapperFunc: ((IResponseEntity<Data>) -> Data)? = null
) {
    // The work runs on Dispatchers.IO whatever the scope's own dispatcher is; only the callback
    // switches to callbackInContext.
    scope.launch(Dispatchers.IO) {
        try {
            val resp = requestFunc()
            // Mapper exceptions, such as dataMapper rejecting an unsuccessful entity, are reported
            // as failures in the catch below.
            val data = if (customDataMapperFunc != null) customDataMapperFunc(resp) else dataMapper(resp)
            withContext(callbackInContext){
                if (callback is NetDataRespCallback) {
                    callback.onSuccess(data, resp.code() ?: "200", resp.message())
                } else {
                    callback?.onResult(true, data, resp.code() ?: "200", resp.message())
                }
            }
        } catch (t: Throwable) {
            val exception = errorMapper(t)
            withContext(callbackInContext) {
                // onException fires before onFailed or onResult, so a callback receives both; with
                // a null callback nothing is delivered.
                callback?.onException(exception)
                if (callback is NetDataRespCallback) {
                    callback.onFailed(exception.code, exception.message)
                } else {
                    callback?.onResult(false, null, exception.code, exception.message)
                }
            }
        }
    }
}

/**
 * 子线程中的同步请求，方便直接返回数据和异常
 * NOTE: requestFunc 是lambda表达式，必须包含call执行，并且必须显示定义 Call<out> 的接口范型 (must)
 */
fun <Data> requestSync(
    requestFunc: () -> Call<out IResponseEntity<Data>>,
    customDataMapperFunc: ((IResponseEntity<Data>?) -> Data)? = null
):ResponseResult<Data> {
    val result = ResponseResult<Data>()
    try {
        // execute blocks the calling thread, so this must not run on the main thread.
        val response = requestFunc().execute()
        val responseEntity = response.body()
        val data = if (customDataMapperFunc != null) customDataMapperFunc(responseEntity) else dataMapper(responseEntity)
        result.setSuccess(true)
        result.setData(data)
        // The entity code wins; when the entity or its code is null, the HTTP status is used, e.g.
        // 200 becomes "200".
        result.setCode(responseEntity?.code() ?: response.code().toString())
        result.setMessage(responseEntity?.message() ?: response.message())
    } catch (e:Exception) {
        // Under the default mapper a null body arrives here as an IOException, so the default
        // converter reports 502.
        val err = errorMapper(e)
        result.setSuccess(false)
        result.setData(null)
        result.setCode(err.code)
        result.setMessage(err.message)
    }
    return result
}

fun <Data> dataMapper(resp: IResponseEntity<Data>?): Data {
    // A null entity is treated as a transport failure.
    if (resp == null) {
        throw IOException()
    }

    if (!resp.success()) {
        throw NetException(resp.code() ?: "500", resp.message())
    }
    return resp.data() as Data
}

private fun errorMapper(error: Throwable): NetException {
    // Looks up the converter on each failure rather than caching it.
    return YYNet.instance.globalConfig.globalNetExceptionConverter().convert(error)
}
