/*
 * Carries the settings for opening a web page in the hybrid container and moves them across an
 * Android Parcel. Those settings are the URL, title, navigation and status bar styling, back
 * handling, open type and several boolean flags. The string modes are plain literals: the is*
 * properties compare against them and the set* methods write them, so callers never type the
 * literals themselves. The Parcel constructor and writeToParcel walk the fields in the same order,
 * and CREATOR rebuilds instances through that constructor.
 */
package com.yy.android.webapp.container

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

/**
 * The no-argument constructor keeps these defaults, so a fresh instance reports
 * isNavigationStyleSafeArea as true and isNavigationBarTextStyleWhite as false.
 */
class YYHybridLaunchParams() : Parcelable {
    var url: String? = ""
    var navigationStyle: String? = "safe-area"
    var navigationBarBackgroundColor: String? = ""
    var statusBarBackgroundColor: String? = "#FFFFFF"
    var navigationBarTextStyle: String? = "black"
    var backBehavior: String? = "pop"
    var openType: String? = ""
    var animPro = 1.0f
    var _miniAppId: String? = ""
    var closeCurrentWindow = false
    var closeAllWindow = false
    var title: String? = null
    var enablePullDownRefresh = false
    var interceptBack = false
    var _outUrl = false
    var _lazyLoad = false
    var _forceHideBack = false

    /**
     * Reads fields in exactly the order writeToParcel writes them, so moving one field on either
     * side shifts every later read. Each boolean is one byte where any nonzero value counts as
     * true, and strings may come back null, which replaces the defaults.
     */
    constructor(parcel: Parcel) : this() {
        url = parcel.readString()
        closeCurrentWindow = parcel.readByte() != 0.toByte()
        closeAllWindow = parcel.readByte() != 0.toByte()
        title = parcel.readString()
        navigationStyle = parcel.readString()
        navigationBarBackgroundColor = parcel.readString()
        statusBarBackgroundColor = parcel.readString()
        navigationBarTextStyle = parcel.readString()
        enablePullDownRefresh = parcel.readByte() != 0.toByte()
        interceptBack = parcel.readByte() != 0.toByte()
        backBehavior = parcel.readString()
        openType = parcel.readString()
        animPro = parcel.readFloat()
        _miniAppId = parcel.readString()
        _outUrl = parcel.readByte() != 0.toByte()
        _lazyLoad = parcel.readByte() != 0.toByte()
        _forceHideBack = parcel.readByte() != 0.toByte()
    }

    /**
     * TextUtils.equals accepts null, so a null backBehavior yields false instead of throwing.
     */
    val isBackBehaviorBack: Boolean get() {
        return TextUtils.equals(backBehavior, "back")
    }

    fun setBackBehaviorBack() {
        backBehavior = "back"
    }

    val isNavigationStyleCustom: Boolean get() {
        return TextUtils.equals(navigationStyle, "custom")
    }

    /**
     * The literal for the native style is "default"; a navigationStyle matching none of the three
     * literals makes all three checks false.
     */
    val isNavigationStyleNative: Boolean get() {
        return TextUtils.equals(navigationStyle, "default")
    }

    val isNavigationStyleSafeArea: Boolean get() {
        return TextUtils.equals(navigationStyle, "safe-area")
    }

    fun setNavigationStyleCustom() {
        navigationStyle = "custom"
    }

    fun setNavigationStyleSafeArea() {
        navigationStyle = "safe-area"
    }

    val isNavigationBarTextStyleWhite: Boolean get() {
        return TextUtils.equals(navigationBarTextStyle, "white")
    }

    fun setNavigationBarTextStyleWhite() {
        navigationBarTextStyle = "white"
    }

    fun setNavigationBarTextStyleBlack() {
        navigationBarTextStyle = "black"
    }

    fun setOpenTypePresent() {
        openType = "present"
    }

    val isOpenTypePresent: Boolean get() {
        return TextUtils.equals(openType, "present")
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeByte(if (closeCurrentWindow) 1 else 0)
        parcel.writeByte(if (closeAllWindow) 1 else 0)
        parcel.writeString(title)
        parcel.writeString(navigationStyle)
        parcel.writeString(navigationBarBackgroundColor)
        parcel.writeString(statusBarBackgroundColor)
        parcel.writeString(navigationBarTextStyle)
        parcel.writeByte(if (enablePullDownRefresh) 1 else 0)
        parcel.writeByte(if (interceptBack) 1 else 0)
        parcel.writeString(backBehavior)
        parcel.writeString(openType)
        parcel.writeFloat(animPro)
        parcel.writeString(_miniAppId)
        parcel.writeByte(if (_outUrl) 1 else 0)
        parcel.writeByte(if (_lazyLoad) 1 else 0)
        parcel.writeByte(if (_forceHideBack) 1 else 0)
    }

    /**
     * 0 marks that no file descriptors are written into the Parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
     * unmarshalling looks up.
     */
    companion object CREATOR : Parcelable.Creator<YYHybridLaunchParams> {
        override fun createFromParcel(parcel: Parcel): YYHybridLaunchParams {
            return YYHybridLaunchParams(parcel)
        }

        override fun newArray(size: Int): Array<YYHybridLaunchParams?> {
            return arrayOfNulls(size)
        }
    }
}
