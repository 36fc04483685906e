/*
 * Compresses the images the picture selector hands over with Luban, and reports each result back
 * through the selector's key-value callback, keyed by source path.
 */
package com.yy.android.webapp.exp.jsapi.chooseimage

import android.content.Context
import android.net.Uri

import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.yy.android.library.kit.util.applifecycle.AppContext

import java.io.File

import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener

object YYWAImageCompressEngine: CompressFileEngine {
    override fun onStartCompress(
        context: Context?,
        source: ArrayList<Uri>?,
        call: OnKeyValueResultCallbackListener?
    ) {
        // A null context falls back to the app context and a null list to an empty one;
        // ignoreBy(200) leaves files under 200 KB uncompressed.
        Luban.with(context ?: AppContext.get()).load(source ?: ArrayList<Uri>()).ignoreBy(200)
            .setCompressListener(object : OnNewCompressListener {
                override fun onSuccess(source: String?, compressFile: File?) {
                    call?.onCallback(source?:"", compressFile?.absolutePath?:"")
                }

                override fun onError(source: String?, e: Throwable?) {
                    // A failed compression reports an empty output path for that source.
                    call?.onCallback(source?:"", "")
                }

                override fun onStart() {
                }
            }).launch()
    }
}
