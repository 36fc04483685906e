package club.daltelio.baselibrary.net.retrofit

import com.yy.android.lib.net.YYNet
import com.yy.android.yytracker.YYTracker
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Services of the app host (YYNet's global Retrofit), and the Retrofit of the tracking host.
 */
object BaseRetrofit {

    private var trackInstance: Retrofit? = null

    @JvmStatic
    fun <T> createService(service: Class<T>): T = YYNet.instance.createService(service)

    /**
     * The tracking host comes from YYNet's ext proxy, else from the tracker's develop mode.
     */
    @JvmStatic
    @Synchronized
    fun getTrackInstance(): Retrofit {
        return trackInstance ?: Retrofit.Builder()
            .baseUrl(YYNet.instance.globalConfig.extProxy()?.provideTraceHost()
                ?: if (YYTracker.instance.config().developMode) "http://test-event-track.tracker.example/" else "https://event-track.tracker.example/")
            .client(YYNet.instance.globalOkHttpClient())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .also { trackInstance = it }
    }
}
