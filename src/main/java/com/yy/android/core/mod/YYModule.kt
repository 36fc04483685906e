/*
 * Looks up module implementations through Mod and offers blocking calls plus RxJava wrappers that
 * run them on the IO scheduler and deliver on the main thread. get and getAll share the instance
 * lock, and only get fills the name-keyed LRU cache. preload reads class names from JSON assets in
 * the background and calls getAll for each one. Failures are printed rather than thrown, so
 * callers receive null or an empty list.
 */
package com.yy.android.core.mod

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.collection.LruCache
import com.yy.android.library.kit.util.JSON
import com.yy.android.library.kit.util.TextHandleUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 模块管理器
 * 1. 预加载 assets/yycore/yymodules_preload/ 下 json 文件中列出的类的模块实现；
 * 2. 以 LruCache 按名称缓存模块，并提供同步/异步获取能力。
 */
class YYModule private constructor() {

    /**
     * Keyed by module name only, not by class, and each entry counts as one, so the 129th distinct
     * key evicts the least recently used entry.
     */
    private val modulesCache = LruCache<String, Any>(128)

    /**
     * The lock covers only scheduling; the asset scan runs later on an IO thread, where each
     * getAll call takes the lock on its own.
     */
    @Synchronized
    fun preload(context: Context) {
        Schedulers.io().scheduleDirect {
            var paths: Array<String> ? = null
            try {
                paths = context.applicationContext.assets.list(MXMODULES_PRELOAD_FOLDER_PATH)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            paths?.forEach {
                if (it.endsWith(".json", false)) {
                    val json =
                        TextHandleUtils.readStringFromAssetsSync(
                            context,
                            MXMODULES_PRELOAD_FOLDER_PATH + it
                        )
                    if (!TextUtils.isEmpty(json)) {
                        Log.i("YYCore", "Preload from $it, json = $json")
                        // Each file holds a JSON array of class names, and an empty list skips
                        // that file.
                        val preloadClassNames = JSON.parseList(json!!, String::class.java)
                        if (preloadClassNames.isNullOrEmpty()) {
                            return@forEach
                        }
                        preloadClassNames.forEach {
                            if (it != null) {
                                // Each class is loaded on its own, so an unknown name is printed
                                // and skipped without stopping the rest; the list from getAll is
                                // discarded.
                                try {
                                    val loadClass = Class.forName(it)
                                    Log.i("MXCore", "Class parse success, class name = ${loadClass.simpleName}")
                                    getAll(loadClass)
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Synchronized
    operator fun <V> get(key: String, clazz: Class<V>): V? {
        try {
            val cache = modulesCache[key]
            if (cache != null) {
                return cache as V
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
        try {
            // Null results are not cached, so a later call for the same key asks Mod again.
            val module = Mod.getModule(clazz, key)
            //如果成功获取到module，则进行存储；
            if (module != null) {
                modulesCache.put(key, module)
            }
            return module
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
        return null
    }

    fun <V: Any> getAsync(key: String, clazz: Class<V>): Observable<V> {
        return Observable.create<V> {
            // The exception is thrown inside create, so subscribers receive it through onError.
            val module = get(key, clazz)
                ?: throw NullPointerException("Cannot find any $key module implementation!!!")
            it.onNext(module)
            it.onComplete()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    @Synchronized
    fun<V> getAll(clazz: Class<V>): List<V> {
        try {
            val list = Mod.getAllModules(clazz)
            // An empty result only prints a stack trace; the empty list is still returned.
            if (list.isEmpty()) {
                try {
                    throw NullPointerException("Cannot find any ${clazz.simpleName} module implementation!!!")
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            return list
        } catch (ex: Exception) {
            ex.printStackTrace()
            return ArrayList()
        }
    }

    fun<V> getAllAsync(clazz: Class<V>): Observable<List<V>> {
        return Observable.create<List<V>> {
            it.onNext(this.getAll(clazz))
            it.onComplete()
        }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
    }

    companion object {
        const val MXMODULES_PRELOAD_FOLDER_PATH = "yycore/yymodules_preload/"

        @JvmStatic
        val singleton: YYModule by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            YYModule()
        }
    }
}
