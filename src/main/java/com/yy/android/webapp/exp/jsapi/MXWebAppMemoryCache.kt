/*
 * Process-wide, lazily created cache that holds at most 64 entries and evicts the least recently
 * used one when full. Every method is synchronized on the single instance, so calls from JS bridge
 * IO threads don't interleave.
 */
package com.yy.android.webapp.exp.jsapi

import android.util.LruCache

import kotlin.LazyThreadSafetyMode

class MXWebAppMemoryCache private constructor() {

    private val cache: LruCache<String, Any>

    companion object {

        @JvmStatic
        val instance : MXWebAppMemoryCache by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MXWebAppMemoryCache()
        }

        const val MAX_SIZE = 64
    }

    init {
        // 初始化LruCache，设定最大缓存大小
        cache = LruCache(MAX_SIZE)
    }

    @Synchronized
    fun put(key: String, value: Any?) {
        // Storing null means removal, since LruCache rejects null values.
        if(value != null){
            cache.put(key, value)
        } else {
            cache.remove(key)
        }
    }

    @Synchronized
    operator fun get(key: String): Any? {
        return cache.get(key)
    }

    @Synchronized
    fun delete(key: String) {
        cache.remove(key)
    }

    @Synchronized
    fun clearAll() {
        cache.evictAll()
    }

    @Synchronized
    fun clearSomeByKeyPrefix(prefix : String) {
        try {
            // Iterates a copied key array, so deletions inside the loop don't alter what is being
            // walked; the nested synchronized delete re-enters the same lock.
            var keySet = keySet()
            for(key in keySet){
                if(key.startsWith(prefix)){
                    delete(key)
                }
            }
        }catch (e: Exception){
        }
    }

    @Synchronized
    fun size() : Int {
        return cache.size()
    }

    @Synchronized
    fun keySet(): Array<String> {
        return cache.snapshot().keys.toTypedArray()
    }
}
