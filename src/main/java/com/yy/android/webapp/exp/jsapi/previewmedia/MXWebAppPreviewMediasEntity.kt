/*
 * Groups media entries in sources, null until set, with an integer current that starts at 0.
 */
package com.yy.android.webapp.exp.jsapi.previewmedia

class MXWebAppPreviewMediasEntity {
    var current = 0
    var sources: ArrayList<MXWebAppPreviewMediaEntity>? = null
}
