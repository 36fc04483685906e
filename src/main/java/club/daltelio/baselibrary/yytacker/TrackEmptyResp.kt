/*
 * Fixed response entity: every instance reports success, code "200", and empty message and data,
 * whatever the server sent.
 */
package club.daltelio.baselibrary.yytacker

import com.yy.android.lib.net.response.IResponseEntity

class TrackEmptyResp : IResponseEntity<String> {
    override fun success(): Boolean {
        return true
    }

    override fun code(): String {
        return "200"
    }

    override fun message(): String {
        return ""
    }

    override fun data(): String {
        return ""
    }


}
