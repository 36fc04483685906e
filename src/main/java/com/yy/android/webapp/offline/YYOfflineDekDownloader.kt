/*
 * Places a package file into saveFolder/fileName, either by copying a built-in asset or by
 * downloading it over HTTP. The asset path is built from the id and the global web-app
 * environment. Downloads share one OkHttpClient that is created lazily, and they run one at a time
 * because the method is synchronized on the object. Both paths catch their exceptions; only
 * download reports success.
 */
package com.yy.android.webapp.offline

import android.text.TextUtils
import com.yy.android.library.kit.util.applifecycle.AppContext
import com.yy.android.webapp.YYWebApp
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

object YYOfflineDekDownloader {
    /**
     * Created on the first download and then reused. It is only read or written inside the
     * synchronized download.
     */
    private var okHttpClient: OkHttpClient? = null

    /**
     * 从assets内置目录中复制内置离线包到saveFolder下，文件名为fileName
     */
    internal fun copyFromAssets(id: String?, saveFolder: File, fileName: String) {
        val filePath: String
        try {
            // When id is null no path exists, so the method returns without writing anything.
            filePath = getBuiltInDekAssetsPath(id) ?: throw IOException("Cannot gen dek in assets path")
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        var inputStream: InputStream? = null
        var `is`: BufferedInputStream? = null
        var os: BufferedOutputStream? = null
        try {
            inputStream = AppContext.get().assets.open(filePath)
            `is` = BufferedInputStream(inputStream)
            // saveFolder is not created here. A missing folder raises an exception that is caught,
            // so the caller gets no signal.
            os = BufferedOutputStream(FileOutputStream(File(saveFolder, fileName)))
            val buf = ByteArray(1024)
            var length: Int
            while (`is`.read(buf).also { length = it } != -1) {
                os.write(buf, 0, length)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                `is`?.close()
            } catch (e: Exception) {
            }

            try {
                os?.close()
            } catch (e: Exception) {
            }

            try {
                inputStream?.close()
            } catch (e: Exception) {
            }
        }
    }

    private fun getBuiltInDekAssetsPath(id: String?): String? {
        // For example, id "abc" with environment "test" gives "WebappRoot_test/abc.dek", and with
        // an empty environment it gives "WebappRoot/abc.dek".
        return if (id != null) {
            ("WebappRoot"
                    + (if (TextUtils.isEmpty(YYWebApp.globalWebAppConfig.environment)) "/" else "_" + YYWebApp.globalWebAppConfig.environment + "/")
                    + id + ".dek")
        } else null
    }

    @Synchronized
    internal fun download(url: String, saveFolder: File, fileName: String): Boolean {
        var inputStream: InputStream? = null
        var fos: FileOutputStream? = null
        try {
            if (!saveFolder.exists()) {
                saveFolder.mkdirs()
            }

            val file = File(saveFolder, fileName)
            if (file.exists()) {
                file.delete()
            }

            val request = Request.Builder().url(url).build()
            // Timeouts are 10 s to connect and 30 s to read and write.
            if (okHttpClient == null) {
                okHttpClient = OkHttpClient.Builder()
                    .connectTimeout(10L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .writeTimeout(30L, TimeUnit.SECONDS)
                    .build()
            }
            val response = okHttpClient!!.newCall(request).execute()
            // A non-2xx response is closed and turned into an exception. The catch block then
            // makes the method return false.
            if (!response.isSuccessful) {
                response.close()
                throw IOException("dek download failed, code: " + response.code())
            }
            val buf = ByteArray(4096)
            var length: Int
            inputStream = response.body()!!.byteStream()
            fos = FileOutputStream(file)
            while (inputStream.read(buf).also { length = it } != -1) {
                fos.write(buf, 0, length)
            }
            fos.flush()
            // Returns true once the body stream is exhausted. The written size is not checked.
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
            } catch (e: Exception) {
            }

            try {
                fos?.close()
            } catch (e: Exception) {
            }
        }


        return false
    }
}
