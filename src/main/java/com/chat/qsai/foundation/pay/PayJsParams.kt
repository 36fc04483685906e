/*
 * Holds the payment request fields parsed from the bridge message and makes them Parcelable so
 * they can be carried to GooglePayBridgeActivity inside an Intent.
 */
package com.chat.qsai.foundation.pay

import android.os.Parcel
import android.os.Parcelable

class PayJsParams() : Parcelable {
    var channel: String? = null
    var channelKey: String? = null
    var testMode: Boolean = false
    var method: Int = 0
    var clientToken: String? = null
    var orderInfo: PayJsParamsOrderInfo? = null
    var merchantCountryCode: String? = null
    var merchantDisplayName: String? = null

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so reordering or adding a
     * field on only one side shifts every later value. testMode comes back true for any nonzero
     * byte.
     */
    constructor(parcel: Parcel) : this() {
        channel = parcel.readString()
        channelKey = parcel.readString()
        testMode = parcel.readByte() != 0.toByte()
        method = parcel.readInt()
        clientToken = parcel.readString()
        orderInfo = parcel.readParcelable(PayJsParamsOrderInfo::class.java.classLoader)
        merchantCountryCode = parcel.readString()
        merchantDisplayName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(channel)
        parcel.writeString(channelKey)
        parcel.writeByte(if (testMode) 1 else 0)
        parcel.writeInt(method)
        parcel.writeString(clientToken)
        // orderInfo is nested as its own Parcelable and may be null; the constructor reads it back
        // with that class's loader.
        parcel.writeParcelable(orderInfo, flags)
        parcel.writeString(merchantCountryCode)
        parcel.writeString(merchantDisplayName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PayJsParams> {
        override fun createFromParcel(parcel: Parcel): PayJsParams {
            return PayJsParams(parcel)
        }

        override fun newArray(size: Int): Array<PayJsParams?> {
            return arrayOfNulls(size)
        }
    }
}
