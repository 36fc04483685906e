/*
 * An RxJava observer that unwraps BaseResponse: successful responses go to onSuccess with the
 * body, and others go to onFailureInternal with the code, message and body. Errors are first
 * parsed into a BaseResponse. If that works, they are treated as server failures. If not, they
 * reach the ConnectException hook and the logger, then onFailure. onAfter runs last on every
 * onNext and onError.
 */
package club.daltelio.baselibrary.rx

import club.daltelio.baselibrary.model.BaseResponse
import com.yy.android.lib.net.YYNet
import io.reactivex.observers.DefaultObserver
import java.net.ConnectException

@Deprecated("suggest: use PyResponse<T> instead")
abstract class NetObserver<T> : DefaultObserver<BaseResponse<T>>() {

    override fun onNext(t: BaseResponse<T>) {
        if (t.isSuccess) {
            onSuccess(t.body)
        } else {
            onFailureInternal(t.code, t.message, t.body)
        }
        onAfter()
    }

    override fun onError(e: Throwable) {
        val resp = parseThrowableToBaseResponse(e)
        if (resp != null) {
            onFailureInternal(resp.code, resp.message, null)
        } else {
            when (e) {
                is ConnectException -> onConnectException(e)
            }
            YYNet.instance.globalConfig.extProxy()?.logException(e)
            // onFailure is skipped when the throwable has no message, but onAfter below still
            // runs.
            e.message?.let { message ->
                onFailure(message)
            }
        }
        onAfter()
    }

    abstract fun onSuccess(t: T)

    abstract fun onFailure(message: String)

    open fun onFailureInternal(code: Int, message: String, t: T?) {
        onFailure(message)
    }

    open fun onConnectException(e: ConnectException) {}

    open fun onAfter() {}

    override fun onComplete() {
    }
}
