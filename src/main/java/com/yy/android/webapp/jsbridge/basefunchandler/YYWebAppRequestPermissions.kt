package com.yy.android.webapp.jsbridge.basefunchandler

/**
 * Plain holder for a request code and an array of permission names.
 */
class YYWebAppRequestPermissions {

    /*****基础参数*****/
    var requestCode = 0
    var permissions: Array<String> = arrayOf()

}
