package com.chat.qsai.foundation.pay

import android.os.Parcel
import android.os.Parcelable

/**
 * The page's description of the order being paid; the app passes it along and reads none of it.
 */
class PayJsParamsOrderInfo() : Parcelable {

    constructor(parcel: Parcel) : this()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PayJsParamsOrderInfo> {
        override fun createFromParcel(parcel: Parcel) = PayJsParamsOrderInfo(parcel)

        override fun newArray(size: Int): Array<PayJsParamsOrderInfo?> = arrayOfNulls(size)
    }
}
