/*
 * Request body for showModal; showCancel defaults to true, and null texts or colors leave the
 * dialog's defaults in place.
 */
package com.yy.android.webapp.exp.jsapi.dialog

class YYWebAppShowModalReqBody {
    var title: String? = null
    var content: String? = null
    var showCancel = true
    var cancelText: String? =null
    var cancelColor: String? = null
    var confirmText: String? = null
    var confirmColor: String? = null
}
