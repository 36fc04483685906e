/*
 * Deprecated alias of UrdUriRequest that passes its context and URL pattern straight through.
 */
package com.yy.android.core.urd.common

import android.content.Context

@Deprecated(message = "Use UrdUriRequest instead")
class DefaultUriRequest(context: Context, urlPattern: String) : UrdUriRequest(context, urlPattern) {

}
