/*
 * Connects a WebView page with native code in both directions. JS calls `send` with a JSON
 * message. Requests go to YYJSBFuncDistributor, and responses are matched by reqId to callbacks
 * that `nativeCallJS` stored when native sent a request to the page through `MXJSBridge.callJs`.
 * `prepareParams` should run before `injectUMDJavaScript`, because it sets the launch params,
 * viewId and miniAppId that the injected asset script is filled with. When the launch params mark
 * an out URL, injection, `send` and `nativeCallJS` all return without doing anything.
 */
package com.yy.android.webapp.jsbridge

import android.annotation.SuppressLint
import android.net.Uri
import android.text.TextUtils
import android.webkit.JavascriptInterface
import androidx.collection.LruCache
import com.google.gson.internal.LinkedTreeMap
import com.yy.android.library.kit.util.JSON
import com.yy.android.library.kit.util.TextHandleUtils
import com.yy.android.library.kit.util.callback.ValueCallback
import com.yy.android.library.kit.util.rxjava.FixedSchedulers
import com.yy.android.library.kit.util.rxjava.ValueObserver
import com.yy.android.webapp.YYWebApp
import com.yy.android.webapp.container.YYHybridLaunchParams
import com.yy.android.webapp.jsbridge.funcintercept.YYJSBFuncDistributor
import com.yy.android.webapp.jsbridge.protocol.YYJSBMsg
import com.yy.android.webapp.offline.entity.VHostRoutePathEntity
import com.yy.android.webapp.util.YYWALogger
import com.yy.android.yywebview.container.IYYWebViewContainer
import com.yy.android.yywebview.jsbridge.IYYJSBridge
import io.reactivex.Observable
import java.util.UUID
import java.util.regex.Pattern

class YYJSBridge : IYYJSBridge() {

    private var launchParams: YYHybridLaunchParams? = null
    private var umdJavaScriptCache: String? = null
    /**
     * Holds pending native-to-JS request callbacks keyed by reqId, capped at 100 entries. When
     * more are pending, the least recently used entry is evicted, and a later response for that
     * reqId finds no callback.
     */
    private val responseCallbacks: LruCache<String, ValueCallback<YYJSBMsg>> = LruCache(100)

    ///////////////////////////////////////
    //
    //  extra variable and method
    //  业务扩展变量和方法
    //
    ///////////////////////////////////////

    var viewId = ""  //用来与native页面交互通信时内部生成的标识，保证ViewController在内存中是唯一的
    var virtualDomain: String? = "" //当前容器内容使用的虚拟域名
    var miniAppId: String? = ""   //当前容器内加载的离线资源appId

    /**
     * viewId comes from the bound webView's uniqueId, or from a random UUID when no webView is set
     * yet.
     */
    fun prepareParams(launchParams: YYHybridLaunchParams?) {
        this.launchParams = launchParams
        webView?.let {
            viewId = it.uniqueId()
        } ?: kotlin.run {
            viewId = UUID.randomUUID().toString()
        }

        // An explicit _miniAppId takes priority. Otherwise the id is parsed from an offline
        // virtual URL. The `also` assigns miniAppId even when the parsed value is empty, and in
        // that case virtualDomain keeps its previous value.
        if (!TextUtils.isEmpty(launchParams?._miniAppId)) {
            miniAppId = launchParams?._miniAppId
            virtualDomain = YYWebApp.virtualDomain(miniAppId!!)
        } else if (YYWebApp.isOfflineVirtualUrl(launchParams?.url) && !TextUtils.isEmpty(YYWebApp.parseMiniAppIdFromUrl(launchParams?.url).also { miniAppId = it })) {
            virtualDomain = YYWebApp.virtualDomain(miniAppId!!)
        }
    }

    @SuppressLint("CheckResult")
    fun injectUMDJavaScript() {
        if (launchParams?._outUrl == true) {
            return
        }
        val webView = webView ?: return
        // runCatching only covers building the chain. Errors raised later on the io thread go to
        // the observer instead.
        runCatching {
            (if (TextUtils.isEmpty(umdJavaScriptCache)) {
                TextHandleUtils.readStringFromAssets(webView.context(), "mxwebapp.umd.min.js")
            } else {
                Observable.just(umdJavaScriptCache)
            }).observeOn(FixedSchedulers.io()).map {
                umdJavaScriptCache = String(it.toByteArray(), Charsets.UTF_8)
                val map = LinkedTreeMap<String, Any?>()
                try {
                    // Without an id from `prepareParams`, the host and path of the launch URL are
                    // resolved against the offline vhost table. If launchParams is null, the `!!`
                    // throws, the exception is swallowed, and the map gets no buildCode.
                    if (TextUtils.isEmpty(miniAppId)) {
                        miniAppId = genAppIdByMainUrl(launchParams!!.url)
                    }
                    if (!TextUtils.isEmpty(miniAppId)) {
                        YYWebApp.getGlobalOfflineManager().webAppDekManifest(miniAppId!!)?.let {
                            map["buildCode"] = it.buildCode
                        }
                    }
                } catch (e: Exception) {
                }
                map["appId"] = miniAppId
                // The quoted "{launchParams}" placeholder becomes a JS object literal. Double
                // quotes are turned into single quotes, so {"appId":"a1"} is inserted as
                // {'appId':'a1'}.
                it.replace("{viewId}", webView.uniqueId()).replace("\"{launchParams}\"", JSON.toJSONString(map).replace("\"", "'"))
            }.observeOn(FixedSchedulers.mainThread()).safeSubscribe(object : ValueObserver<String>() {
                override fun onResult(result: String) {
                    if (!TextUtils.isEmpty(result)) {
                        // This runs on the main thread because of the preceding observeOn.
                        webView.evaluateJavascript("javascript:$result", null)
                    }
                }
            })
        }
    }

    private fun genAppIdByMainUrl(url: String?): String? {
        var appId: String? = null
        if (!TextUtils.isEmpty(url)) {
            try {
                val uri = Uri.parse(url)
                val domain = uri.host
                val path = uri.path
                YYWebApp.getGlobalOfflineManager().webAppsProfile()._vhostIndexs?.let {
                    val iterator = it.iterator()
                    while (iterator.hasNext()) {
                        val next = iterator.next()
                        if (TextUtils.equals(next.key, domain)) {
                            //适配正则
                            var vHostRoutePathEntity: VHostRoutePathEntity? = null
                            try {
                                // getValue throws when the path is absent, and the catch turns
                                // that into "no exact match".
                                vHostRoutePathEntity = next.value.m!!.getValue(path)
                            } catch (e: Exception) {
                            }
                            if (vHostRoutePathEntity != null) {
                                return vHostRoutePathEntity.i
                            }
                            // 没有精确匹配时，取通配符匹配中最长的路由
                            var lastEntity: VHostRoutePathEntity? = null
                            var key: String? = null
                            val entries = next.value.m!!.iterator()
                            while (entries.hasNext()) {
                                val nextEntity = entries.next()
                                // Each "*" becomes ".*", and the whole path must match the
                                // resulting regex.
                                if (!TextUtils.isEmpty(nextEntity.key) && nextEntity.key.contains("*") && Pattern.matches(nextEntity.key.replace("*", ".*"), path!!)) {
                                    // The first wildcard match is taken without comparing lengths.
                                    if (key == null || lastEntity == null) {
                                        lastEntity = nextEntity.value
                                        key = nextEntity.key
                                        continue
                                    }
                                    if (nextEntity.key.length > key.length) {
                                        lastEntity = nextEntity.value
                                        key = nextEntity.key
                                    }
                                }
                            }
                            // Returns without checking other hosts, even when no wildcard matched.
                            return lastEntity?.i
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return appId
    }

    ///////////////////////////////////////
    //
    //  common variable and method
    //  业务无关的通用变量和方法
    //
    //////////////////////////////////////

    private var _container: IYYWebViewContainer? = null

    /**
     * Entry point for JS messages, called through the JavascriptInterface rather than on the main
     * thread. Messages that have no msgType, or that are neither requests nor responses, are
     * ignored. Parse failures are only printed.
     */
    @JavascriptInterface
    fun send(str: String) {
        if (launchParams?._outUrl == true) {
            return
        }
        YYWALogger.i("js call native send[ $str ], Thread ID = ${Thread.currentThread().id}")
        try {
            val msg = JSON.parseObject(str, YYJSBMsg::class.java)
            msg?.run {
                if (!TextUtils.isEmpty(this.msgType)) {
                    if (isRequestMsg()) {
                        onJSCallNativeRequest(this)
                    } else if (isResponseMsg()) {
                        onJSCallNativeResponse(this)
                    }
                }
            }
            return
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only request messages that carry a reqId register the callback. When no webView is bound,
     * nothing is sent and the callback is not stored.
     */
    @JvmOverloads
    fun nativeCallJS(msg: YYJSBMsg, callback: ValueCallback<YYJSBMsg>? = null) {
        if (launchParams?._outUrl == true) {
            return
        }
        try {
            webView?.let {
                val jsonMsg = JSON.toJSONString(msg)
                // The message JSON is embedded as a JS literal and re-stringified, so callJs
                // receives a string.
                evaluateJavascript("javascript:MXJSBridge.callJs(JSON.stringify($jsonMsg))")
                YYWALogger.i("native call js, Thread ID = ${Thread.currentThread().id}")
                if (callback != null && msg.isRequestMsg() && !TextUtils.isEmpty(msg.reqId)) {
                    responseCallbacks.put(msg.reqId!!, callback)
                }
            }
            return
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onJSCallNativeRequest(msg: YYJSBMsg) {
        YYJSBFuncDistributor.distributeRequest(this, msg)
    }

    /**
     * The callback is posted to the main thread and removed right away, before it runs. A
     * duplicate response with the same reqId therefore finds nothing.
     */
    private fun onJSCallNativeResponse(msg: YYJSBMsg) {
        if (!TextUtils.isEmpty(msg.reqId)) {
            responseCallbacks.get(msg.reqId!!)?.let {
                try {
                    FixedSchedulers.mainThread().scheduleDirect { it.onResult(msg) }
                    responseCallbacks.remove(msg.reqId!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun bindContainer(container: IYYWebViewContainer) {
        _container = container
    }

    override fun findContainer(): IYYWebViewContainer? {
        return _container
    }

    /**
     * Clearing the cache means a later injection reads the asset again.
     */
    override fun destroy() {
        super.destroy()
        umdJavaScriptCache = null
        _container = null
    }

    override fun needAddJSInterface(): Boolean {
        return true
    }

    override fun name(): String {
        return "__NativeBridge"
    }

}
