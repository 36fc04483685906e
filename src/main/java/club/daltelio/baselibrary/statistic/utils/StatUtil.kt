/*
 * Keeps user and network attributes for statistics in a shared singleton. Values are loaded lazily
 * from cookies on YYTracker's extProxy, or from NetworkTypeUtil for the network type. Setters
 * accept overrides but ignore empty strings, so a cached value can be replaced but never cleared.
 * cid and deviceId are not cached and are read on every call.
 */
package club.daltelio.baselibrary.statistic.utils

import android.text.TextUtils
import club.daltelio.baselibrary.view.IYYTrackView
import com.blankj.utilcode.util.Utils
import com.yy.android.yytracker.YYTracker

object StatUtil {

    private var uid: String? = null

    private var cid: String? = null

    private var gender: String? = null

    private var countryCode: String? = null

    private var netWorkType: String? = null

    private var deviceId: String? = null

    fun getNetworkType(): String {
        if (TextUtils.isEmpty(netWorkType)) {
            netWorkType = NetworkTypeUtil.getNetWorkType(Utils.getApp())
        }

        // An empty lookup result isn't kept as a cached value, so the next call queries again.
        return netWorkType!!
    }

    fun setNetworkType(network: String) {
        if (!TextUtils.isEmpty(network)) {
            netWorkType = network
        }
    }

    fun getUid(): String {
        if (!TextUtils.isEmpty(uid)) {
            return uid ?: "0"
        }

        // A missing cookie or proxy caches 0, so later calls return 0 without rereading the cookie
        // until setUid stores a real id.
        uid = YYTracker.getInstance().config().extProxy?.getCookieString("r_uid")
        if (TextUtils.isEmpty(uid)) {

            uid = "0"
        }

        return uid ?: ""
    }

    fun setUid(uid: String) {
        if (!TextUtils.isEmpty(uid)) {
            StatUtil.uid = uid
        }
    }

    fun getCid(): String {
        // Not cached: the proxy is asked each time, and a missing proxy gives an empty string.
        return YYTracker.getInstance().config().extProxy?.cid() ?: ""
    }

    fun getDeviceId(): String {
        return YYTracker.getInstance().config().extProxy?.deviceId() ?: ""
    }

    fun getGender(): String {
        if (!TextUtils.isEmpty(gender)) {
            return gender ?: ""
        }

        gender = YYTracker.getInstance().config().extProxy?.getCookieString("gender")
        if (TextUtils.isEmpty(gender)) {

            // Unlike getUid, the default M isn't cached, so the cookie is read again on each call
            // until it has a value.
            return "M"
        }

        return gender ?: ""
    }

    fun getCountryCode(): String {
        if (!TextUtils.isEmpty(countryCode)) {
            return countryCode ?: ""
        }

        countryCode = YYTracker.getInstance().config().extProxy?.getCookieString("country_code")
        if (TextUtils.isEmpty(countryCode)) {

            // The default in isn't cached either, so the cookie is read again on the next call.
            return "in"
        }

        return countryCode ?: ""
    }

    fun setCountryCode(code: String) {
        if (!TextUtils.isEmpty(code)) {
            countryCode = code
        }
    }

    fun getTimeStamp(): Long {
        return System.currentTimeMillis()
    }

    /**
     * @param baseView base page
     * @return pageId
     */
    @JvmStatic
    fun getPageId(baseView: IYYTrackView): String? {
        return baseView.getPageId()
    }
}
