/*
 * Integer values selecting whether DHMSCountdownTimer counts toward or away from its time; any
 * other value counts down.
 */
package com.yy.android.library.kit.util

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)
annotation class DHMSCountdownTimerMode {
    companion object {
        const val CountDown = 0 // 倒计时模式
        const val CountUp = 1  // 正计时模式
    }
}
