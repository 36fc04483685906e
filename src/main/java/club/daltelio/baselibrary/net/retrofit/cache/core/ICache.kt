/*
 * Template for a key-value cache whose public methods are synchronized on the instance and forward
 * to protected do-methods that a storage backend supplies. load checks presence first, then age,
 * and removes an expired entry before any read. As a result, doLoad only sees keys that passed
 * both checks.
 */
package club.daltelio.baselibrary.net.retrofit.cache.core

import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

@Deprecated("")
abstract class ICache {

    @Synchronized
    @Throws(IOException::class)
    fun <T> load(type: Type, cacheKey: String, cacheTime: Long, timeUnit: TimeUnit): T? {
        // Checking presence first means isExpired is only asked about keys that exist.
        if (!containsKey(cacheKey)) {
            return null
        }
        if (isExpired(cacheKey, cacheTime, timeUnit)) {
            remove(cacheKey)
            return null
        }
        return doLoad(type, cacheKey)
    }

    @Synchronized
    fun <T> save(cacheKey: String, value: T): Boolean {
        // A null value clears any old entry and is still passed to doSave afterwards.
        if (value == null) {
            remove(cacheKey)
        }
        return doSave(cacheKey, value)
    }

    @Synchronized
    fun remove(cacheKey: String): Boolean {
        return doRemove(cacheKey)
    }

    @Synchronized
    @Throws(IOException::class)
    fun containsKey(cacheKey: String): Boolean {
        return doContainsKey(cacheKey)
    }

    @Synchronized
    fun clear(): Boolean {
        return doClear()
    }

    @Throws(IOException::class)
    protected abstract fun doContainsKey(cacheKey: String): Boolean

    protected abstract fun doClear(): Boolean

    protected abstract fun doRemove(cacheKey: String): Boolean

    @Throws(IOException::class)
    protected abstract fun <T> doLoad(type: Type, cacheKey: String): T?

    protected abstract fun <T> doSave(cacheKey: String, value: T): Boolean

    protected abstract fun isExpired(cacheKey: String, cacheTime: Long, timeUnit: TimeUnit): Boolean

}
