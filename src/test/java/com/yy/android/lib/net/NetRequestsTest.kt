/*
 * Runs a Retrofit interface built by YYNet.createService against a local JDK HTTP server and
 * checks the four values NetRespCallback.onResult receives for a success code and for an error
 * code. The server echoes the request's code query into a JSON body with data "hello" and message
 * "m" plus the code, and Resp counts only code "0" as success. Each test starts a fresh server,
 * and call() waits on a latch until onResult fires, then returns its arguments as a list.
 */
package com.yy.android.lib.net

import android.app.Application
import com.sun.net.httpserver.HttpServer
import com.yy.android.lib.net.exception.NetException
import com.yy.android.lib.net.request.request
import com.yy.android.lib.net.response.IResponseEntity
import com.yy.android.lib.net.response.NetRespCallback
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.http.GET
import retrofit2.http.Query

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetRequestsTest {

    class Resp(val code: String?, val data: String?, val message: String?) : IResponseEntity<String> {
        override fun success() = code == "0"
        override fun code() = code
        override fun data() = data
        override fun message() = message
    }

    interface Api {
        @GET("echo")
        suspend fun echo(@Query("code") code: String): Resp
    }

    private lateinit var server: HttpServer

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port, which call() reads back through server.address;
        // a backlog of 0 means the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/echo") { exchange ->
            val code = exchange.requestURI.query.substringAfter("code=")
            val body = """{"code":"$code","data":"hello","message":"m$code"}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    private fun call(code: String): List<Any?> {
        val api = YYNet.instance.createService(Api::class.java, "http://127.0.0.1:${server.address.port}/")
        val latch = CountDownLatch(1)
        var result = listOf<Any?>()
        request({ api.echo(code) }, callback = object : NetRespCallback<String> {
            override fun onResult(success: Boolean, data: String?, code: String, message: String?) {
                result = listOf(success, data, code, message)
                latch.countDown()
            }

            // onException does nothing, so a failed request never opens the latch: await gives up
            // after 10 s, its result is ignored and call() returns the empty list.
            override fun onException(e: NetException) {}
        }, callbackInContext = Dispatchers.Unconfined)
        latch.await(10, TimeUnit.SECONDS)
        return result
    }

    @Test
    fun requestDeliversAnswerAndError() {
        assertEquals(listOf(true, "hello", "0", "m0"), call("0"))
        // For "401" data is expected as null though the body carries "hello", so onResult passes
        // no data when success() is false.
        assertEquals(listOf(false, null, "401", "m401"), call("401"))
    }
}
