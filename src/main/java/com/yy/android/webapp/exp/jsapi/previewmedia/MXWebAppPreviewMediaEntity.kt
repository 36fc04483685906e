/*
 * Describes one media item to preview, an image or a video, by type, url and poster, and can be
 * written to and rebuilt from a Parcel.
 */
package com.yy.android.webapp.exp.jsapi.previewmedia

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

class MXWebAppPreviewMediaEntity: Parcelable {
    var type: String? = ""
    var url: String? = ""
    var poster: String? = ""

    constructor() {}

    constructor(parcel: Parcel) : this() {
        // Reads url, type, poster in the order writeToParcel writes them, not the declaration
        // order; changing one order without the other would swap the values.
        url = parcel.readString()
        type = parcel.readString()
        poster = parcel.readString()
    }

    /**
     * Anything not exactly "video" counts as an image, including a null or empty type.
     */
    fun _isImage(): Boolean {
        return !_isVideo()
    }

    fun _isVideo(): Boolean {
        // TextUtils.equals is case-sensitive, so a type of "Video" is treated as an image.
        return TextUtils.equals(type, "video")
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(type)
        parcel.writeString(poster)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MXWebAppPreviewMediaEntity> {
        override fun createFromParcel(parcel: Parcel): MXWebAppPreviewMediaEntity {
            return MXWebAppPreviewMediaEntity(parcel)
        }

        override fun newArray(size: Int): Array<MXWebAppPreviewMediaEntity?> {
            return arrayOfNulls(size)
        }
    }

}
