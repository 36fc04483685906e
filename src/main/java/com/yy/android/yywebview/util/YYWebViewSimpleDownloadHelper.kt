/*
 * Lets a user confirm a WebView download and then queues it with the system DownloadManager. The
 * file name is worked out once at construction, and download only shows a confirmation dialog. The
 * positive button alone enqueues the request into the public Downloads folder and shows a toast
 * with the name, while errors raised during enqueueing are swallowed.
 */
package com.yy.android.yywebview.util

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.webkit.URLUtil
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.yy.android.yywebview.R

class YYWebViewSimpleDownloadHelper(
    private val context: Context,
    private val url: String?,
    private val contentDisposition: String?,
    private val mimeType: String?) {

    private var fileName = ""

    init {
        // guessFileName builds a name from the Content-Disposition header, the URL path and the
        // MIME type, so e.g. a url ending in /report.pdf yields report.pdf.
        fileName = URLUtil.guessFileName(url, contentDisposition, mimeType)
        if (TextUtils.isEmpty(fileName)) {
            // Fallback name is the current epoch milliseconds, e.g. 1700000000000.
            fileName = System.currentTimeMillis().toString()
        }
    }

    fun download() {
        showDownloadDialog()
    }

    private fun showDownloadDialog() {
        AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.x_webview_download_title))
            .setMessage(context.getString(R.string.x_webview_download_desc, fileName))
            .setPositiveButton(R.string.x_webview_sure) {
                dialog, _ ->
                dialog.dismiss()
                // Exceptions from startDownload are caught here and the user gets no message.
                try {
                    startDownload()
                } catch (e: Exception) {
                }
            }
            .setNegativeButton(R.string.x_webview_cancel) {
                dialog, _ ->
                dialog.dismiss()
            }
            .show()

    }

    private fun startDownload() {
        // The Request constructor throws for a url that is not http or https, and that exception
        // ends up in the dialog handler's catch.
        val request = DownloadManager.Request(Uri.parse(url))
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)

        request.allowScanningByMediaScanner()
        request.setTitle(fileName)
        request.setMimeType(mimeType)
        // The notification shows while downloading and stays after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The id returned by enqueue is not kept, so the download cannot be tracked or cancelled
        // from this class.
        downloadManager.enqueue(request)

        Toast.makeText(context,
            context.getString(R.string.x_webview_start_download, fileName),
            Toast.LENGTH_LONG).show()
    }

}
