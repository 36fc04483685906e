/*
 * Retrofit call adapter factory that handles only Observable return types: it asks Retrofit for
 * the next factory's adapter for the same type and wraps it so emissions are observed on the
 * Android main thread.
 */
package club.daltelio.baselibrary.net.retrofit

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

@Deprecated("请尝试使用 YYN+RCache[RxCache]")
class RxMainThreadCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit?): CallAdapter<*, *>? {
        // Returning null tells Retrofit this factory declines, so other factories get the return
        // type.
        if (getRawType(returnType) != Observable::class.java) {
            return null
        }

        // Wrap the next adapter so its results are observed on the main thread.
        val delegate: CallAdapter<Any, Observable<Any>> = retrofit
                ?.nextCallAdapter(this, returnType, annotations)
                as CallAdapter<Any, Observable<Any>>
        // responseType comes from the delegate, so body conversion uses the same type it would
        // without this wrapper.
        return object : CallAdapter<Any, Observable<Any>> {
            override fun adapt(call: Call<Any>): Observable<Any> {
                return delegate.adapt(call).observeOn(AndroidSchedulers.mainThread())
            }

            override fun responseType(): Type {
                return delegate.responseType()
            }
        }
    }
}
