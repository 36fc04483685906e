/*
 * Request body for showActionSheet; the handler needs a non-empty itemList, whose positions become
 * tapIndex.
 */
package com.yy.android.webapp.exp.jsapi.dialog

class YYWebAppShowActionSheetReqBody {
    var alertText: String? = null
    var itemList: ArrayList<String>? = null
    var itemColor: String? = null
}
