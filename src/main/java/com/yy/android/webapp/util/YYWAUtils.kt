/*
 * Small helpers that turn a version name into a number, load a JSON file into an object and inject
 * a debugging console into a WebView.
 */
package com.yy.android.webapp.util

import android.text.TextUtils
import android.webkit.WebView
import com.yy.android.library.kit.util.JSON
import com.yy.android.library.kit.util.SafeConvertUtils
import com.yy.android.library.kit.util.TextHandleUtils
import java.io.File

class YYWAUtils {
    companion object {
        /**
         * 抽取版本名中的数字，去掉前导 0 后转为版本号
         */
        fun versionNameToCode(versionName: String?): Long {
            if (TextUtils.isEmpty(versionName)) {
                return 0L
            }
            val sb = StringBuilder()
            versionName!!.toCharArray().forEach {
                if (it.isDigit()) {
                    sb.append(it)
                }
            }
            // Keeps only digits and drops leading zeros, so "1.02.3" gives 1023 and "v0.0.5" gives
            // 5; only the digit sequence counts, not the version parts.
            return SafeConvertUtils.getLong(sb.toString().trimStart('0'))
        }

        fun <T> jsonFileToObj(jsonFile: File?, objClass: Class<T>): T? {
            // Returns null for a null or missing file and leaves parsing to the JSON helper.
            if (jsonFile != null && jsonFile.exists()) {
                val jsonStr = TextHandleUtils.readStringFromTxtFile(jsonFile.path)
                return JSON.parseObject(jsonStr, objClass)
            }

            return null
        }

        // 调试模式
        fun injectVConsole(webView: WebView){
            // Adds a remote console script to the page and creates the console once the script has
            // loaded.
            val javascript = "var script = document.createElement('script');" +
                    "script.onload = function(){ var vConsole = new VConsole({ theme: 'dark' }); };" +
                    "script.src=\"https://unpkg.com/vconsole@latest/dist/vconsole.min.js\";" +
                    "document.body.appendChild(script);"
            webView.evaluateJavascript(javascript, null)
        }
    }
}
