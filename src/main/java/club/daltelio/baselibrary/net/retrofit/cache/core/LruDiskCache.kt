/*
 * Stores cache entries as files through DiskLruCache, one value per key, encoded and decoded by
 * the given converter. The DiskLruCache handle lives in the companion object and is shared by all
 * instances. The first instance to open it fixes its directory, version and size, while doClear
 * reopens it with the calling instance's settings. Every operation returns false or null while the
 * handle is null, for example after a failed open. Expiry is judged by the last-modified time of
 * the entry's value file.
 */
package club.daltelio.baselibrary.net.retrofit.cache.core

import club.daltelio.baselibrary.net.NetworkUtils
import club.daltelio.baselibrary.net.retrofit.cache.converter.IConverter
import com.jakewharton.disklrucache.DiskLruCache
import com.yy.android.lib.net.YYNet
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

@Deprecated("")
class LruDiskCache(converter: IConverter, private val diskDir: File?, private val appVersion: Int, private val diskMaxSize: Long) : ICache() {

    var converter = converter
        get() {
            return field
        }

    @Throws(IOException::class)
    override fun doContainsKey(cacheKey: String): Boolean {
        diskLruCache ?: return false
        // get returns a snapshot only for a readable entry; use closes it and maps it to true.
        return diskLruCache?.get(cacheKey)?.use { true } ?: false
    }

    override fun isExpired(cacheKey: String, cacheTime: Long, timeUnit: TimeUnit): Boolean {
        diskLruCache ?: return false
        // A cacheTime of INVALID_TIME or less turns expiry off, so the entry never counts as
        // expired.
        if (cacheTime > INVALID_TIME) {
            val cacheTimeInMilliSeconds: Long =
                getCacheTimeInMilliSeconds(cacheTime, timeUnit)
            // DiskLruCache names value 0 of a key as key.0, and its modification time is when that
            // value was written.
            val cacheFile = File(diskLruCache?.directory, "$cacheKey.0")
            if (isCacheDataNotValid(cacheFile, cacheTimeInMilliSeconds)) {
                return true
            }
        }
        return false
    }

    private fun getCacheTimeInMilliSeconds(cacheTime: Long, timeUnit: TimeUnit): Long {
        return when (timeUnit) {
            // Example: 5 MINUTES gives 5 * 1000 * 60 = 300000 ms.
            TimeUnit.SECONDS -> cacheTime * 1000
            TimeUnit.MINUTES -> cacheTime * 1000 * 60
            TimeUnit.HOURS -> cacheTime * 1000 * 60 * 60
            TimeUnit.DAYS -> cacheTime * 1000 * 60 * 60 * 24
            TimeUnit.MILLISECONDS -> cacheTime
            // Integer division truncates, so 1500 microseconds becomes 1 ms.
            TimeUnit.MICROSECONDS -> cacheTime / 1000
            TimeUnit.NANOSECONDS -> cacheTime / (1000 * 1000)
            else -> cacheTime
        }
    }

    private fun isCacheDataNotValid(dataFile: File, time: Long): Boolean {
        // A missing file counts as valid, while a file written 301000 ms ago is stale when 300000
        // ms are allowed.
        return dataFile.exists() && System.currentTimeMillis() - dataFile.lastModified() > time
    }

    @Throws(IOException::class)
    override fun <T> doLoad(type: Type, cacheKey: String): T? {
        diskLruCache ?: return null
        // edit returns null while another editor holds the key, so the entry stays locked for the
        // whole read.
        val editor = diskLruCache?.edit(cacheKey) ?: return null
        val inputStream: InputStream? = editor.newInputStream(0)
        try {
            if (inputStream == null) {
                editor.abort()
                return null
            }
            val result: T? = converter.read(inputStream, type)
            // Committing without writing anything keeps the stored value and releases the editor
            // lock.
            editor.commit()
            return result
        } catch (e: Exception) {
            e.printStackTrace()
            // A failed read or conversion releases the key for later loads and saves.
            editor.abortUnlessCommitted()
            return null
        } finally {
            NetworkUtils.closeableClose(inputStream)
        }
    }

    override fun <T> doSave(cacheKey: String, value: T): Boolean {
        diskLruCache ?: return false
        try {
            val editor = diskLruCache?.edit(cacheKey) ?: return false
            val outputStream = editor.newOutputStream(0)
            if (null != outputStream) {
                val isSaved = converter.write(outputStream, value)
                NetworkUtils.closeableClose(outputStream)
                // A failed write is not kept as an entry.
                if (isSaved) editor.commit() else editor.abort()
                return isSaved
            }
            editor.abort()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return false
    }

    override fun doRemove(cacheKey: String): Boolean {
        diskLruCache ?: return false
        try {
            // DiskLruCache gives false when the key has no entry or is being edited.
            return diskLruCache!!.remove(cacheKey)
        } catch (e: IOException) {
            YYNet.getInstance().globalConfig.extProxy()?.writeError("lru_remove", e.message)
            e.printStackTrace()
        }
        return false
    }

    override fun doClear(): Boolean {
        diskLruCache ?: return false
        var success = false
        try {
            // delete closes the cache and removes every file in its directory; it is opened again
            // empty for later use.
            diskLruCache!!.delete()
            diskLruCache = DiskLruCache.open(diskDir, appVersion, 1, diskMaxSize)
            success = true
        } catch (e: IOException) {
            YYNet.getInstance().globalConfig.extProxy()?.writeError("lru_clear", e.message)
            e.printStackTrace()
        }
        return success
    }

    companion object {
        /**
         * Shared by every LruDiskCache, so all instances read and write the same directory.
         */
        private var diskLruCache: DiskLruCache? = null
    }

    init {
        try {
            // Later instances reuse the open handle and ignore their own directory, version and
            // size.
            if (diskLruCache == null) {
                // one value per cache entry
                diskLruCache = DiskLruCache.open(
                    diskDir,
                    appVersion,
                    1,
                    diskMaxSize
                )
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
