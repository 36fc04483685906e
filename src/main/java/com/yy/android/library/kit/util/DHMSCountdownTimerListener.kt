package com.yy.android.library.kit.util

/**
 * Values arrive preformatted; hours already include whole days, so they can exceed 23.
 */
interface DHMSCountdownTimerListener {
    /**
     * @param days              剩余的天数
     * @param hours           剩余的小时数
     * @param minutes            剩余的分钟数
     * @param seconds            剩余的秒数
     */
    fun onCountDown(
        days: String,
        hours: String,
        minutes: String,
        seconds: String
    )
}
