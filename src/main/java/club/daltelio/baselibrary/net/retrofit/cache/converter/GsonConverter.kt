/*
 * Turns JSON streams into objects of a type known only at runtime, and objects back into JSON
 * bytes, through one shared Gson instance. Both methods close the stream they are given, whether
 * or not they succeed. Failures are reported through the global config's error hook rather than
 * thrown, so read gives null and write gives false.
 */
package club.daltelio.baselibrary.net.retrofit.cache.converter

import club.daltelio.baselibrary.net.NetworkUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yy.android.lib.net.YYNet
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.lang.reflect.Type

@Deprecated("")
object GsonConverter : IConverter {

    val gson = Gson()

    @Suppress("UNCHECKED_CAST")
    override fun <T> read(source: InputStream, type: Type): T? {
        try {
            // TypeToken.get keeps generic arguments such as List<Foo>, so the adapter matches the
            // full type.
            val adapter = gson.getAdapter(TypeToken.get(type))
            val reader = gson.newJsonReader(InputStreamReader(source))
            return adapter.read(reader) as T?
        } catch (e: Exception) {
            YYNet.getInstance().globalConfig.extProxy()?.writeError("gson_read", e.message)
            e.printStackTrace()
        } finally {
            NetworkUtils.closeableClose(source)
        }
        return null
    }

    override fun <T> write(stream: OutputStream, data: T): Boolean {
        try {
            // Kotlin's toByteArray encodes the JSON text as UTF-8.
            val bytes = gson.toJson(data).toByteArray()
            stream.write(bytes, 0, bytes.size)
            stream.flush()
        } catch (e: Exception) {
            YYNet.getInstance().globalConfig.extProxy()?.writeError("gson_write", e.message)
            e.printStackTrace()
            return false
        } finally {
            NetworkUtils.closeableClose(stream)
        }
        return true
    }

}
