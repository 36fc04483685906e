/*
 * Contract for decoding a stream into a runtime type and encoding a value onto a stream.
 */
package club.daltelio.baselibrary.net.retrofit.cache.converter

import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.Type

@Deprecated("")
interface IConverter {
    fun <T> read(source: InputStream, type: Type): T?

    fun <T> write(stream: OutputStream, data: T): Boolean
}
