/*
 * Turns utilcode's NetworkUtils.getNetworkType() result into a report label: only 5G, 4G, 3G and
 * Wi-Fi get their own label, and any other type, 2G or no network included, becomes "Unknown".
 */
package club.daltelio.baselibrary.statistic.utils

import android.content.Context
import com.blankj.utilcode.util.NetworkUtils

object NetworkTypeUtil {

    /**
     * "5G", "4G", "3G", "WIFI" or "Unknown".
     */
    @JvmStatic
    fun getNetWorkType(context: Context?): String = when (NetworkUtils.getNetworkType()) {
        NetworkUtils.NetworkType.NETWORK_5G -> "5G"
        NetworkUtils.NetworkType.NETWORK_4G -> "4G"
        NetworkUtils.NetworkType.NETWORK_3G -> "3G"
        NetworkUtils.NetworkType.NETWORK_WIFI -> "WIFI"
        else -> "Unknown"
    }
}
