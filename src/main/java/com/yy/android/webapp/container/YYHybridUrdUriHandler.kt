/*
 * Turns any routed URI into a launch of the hybrid web activity. shouldHandle accepts every
 * request, and handleInternal gathers optional launch extras before passing the URI string to the
 * global launcher. The callback gets 200 when the launch call returns and 500 when it throws.
 */
package com.yy.android.webapp.container

import android.os.Bundle

import com.yy.android.core.urd.common.UrdUriRequest
import com.yy.android.core.urd.core.UriCallback
import com.yy.android.core.urd.core.UriHandler
import com.yy.android.core.urd.core.UriRequest
import com.yy.android.webapp.YYWebApp

class YYHybridUrdUriHandler : UriHandler() {

    override fun shouldHandle(request: UriRequest): Boolean {
        return true
    }

    override fun handleInternal(request: UriRequest, callback: UriCallback) {
        try {
            var bundle: Bundle? = null
            var requestCode: Int? = null
            var flags: Int? = null
            var animation: IntArray? = null
            // Only UrdUriRequest carries these extras; any other request type launches with
            // bundle, request code, flags and animation all null.
            if (request is UrdUriRequest) {
                // Each extra is optional; a failed lookup leaves it null
                try {
                    bundle = request.getField(
                        Bundle::class.java,
                        "com.yy.android.core.urd.activity.intent_extra",
                        null
                    )
                } catch (e: Exception) {
                }
                try {
                    // The primitive int class is requested; if the lookup throws, requestCode
                    // stays null rather than becoming 0.
                    requestCode = request.getField(
                        Int::class.javaPrimitiveType,
                        "com.yy.android.core.urd.activity.request_code"
                    )
                } catch (e: Exception) {
                }
                try {
                    flags = request.getField(
                        Int::class.javaPrimitiveType,
                        "com.yy.android.core.urd.activity.flags"
                    )
                } catch (e: Exception) {
                }
                try {
                    animation = request.getField(
                        IntArray::class.java,
                        "com.yy.android.core.urd.activity.animation"
                    )
                } catch (e: Exception) {
                }
            }
            YYWebApp.globalHybridActivityLauncher.webOptions(
                request.context,
                request.uri.toString(),
                bundle,
                requestCode,
                flags,
                animation
            )
            // Reached only if webOptions returned without throwing.
            callback.onComplete(200)
        } catch (e: Exception) {
            e.printStackTrace()
            // Failures of the four lookups are swallowed above, so only errors from building the
            // launch arguments or from webOptions reach here.
            callback.onComplete(500)
        }
    }
}
