/*
 * Gives one id for the current user: "userId:" plus the web userId cookie when it is set, else
 * "cid:" plus ClientID.cid().
 */
package com.chat.qsai.foundation.user

import android.text.TextUtils
import com.chat.qsai.foundation.cookie.Cookies
import com.chat.qsai.foundation.util.ClientID

/**
 * 用户信息存储
 */
class LocalUserInfo {
    companion object {
        /**
         * 获取唯一id，已登录用户id，未登录用户cid
         */
        @JvmStatic
        fun uniqueId(): String {
            val userId = Cookies.getCookieFromWeb("userId")
            return if (TextUtils.isEmpty(userId)) "cid:" + ClientID.cid() else "userId:$userId"
        }
    }
}
