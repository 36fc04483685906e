/*
 * Runs a main-thread handler that, once a second, splits the gap between now and a stored
 * epoch-millisecond time into day, hour, minute and second strings for the listener. start reports
 * at once and schedules the first tick; each tick reschedules itself until end or destroy removes
 * it.
 */
package com.yy.android.library.kit.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.text.DecimalFormat

class DHMSCountdownTimer(
    var listener: DHMSCountdownTimerListener? = null,
    @DHMSCountdownTimerMode
    val mode: Int = DHMSCountdownTimerMode.CountDown
): Handler(Looper.getMainLooper()) {
    companion object {
        const val MSG_REFRESH = 0x6C8
    }
    var time: Long = 0
    override fun handleMessage(msg: Message) {
        when(msg.what) {
            MSG_REFRESH -> {
                refresh()
                removeMessages(MSG_REFRESH)
                // Removing pending refreshes first keeps only one tick queued, so an extra
                // delivery cannot raise the rate.
                sendEmptyMessageDelayed(MSG_REFRESH, 1000)
            }
        }
    }

    fun start(time: Long?) {
        this.time = time ?: 0
        // Cancelling before scheduling means calling start again replaces the running loop rather
        // than adding a second one.
        end()
        refresh()
        sendEmptyMessageDelayed(MSG_REFRESH, 1000)
    }

    fun end() {
        removeMessages(MSG_REFRESH)
        removeCallbacksAndMessages(null)
    }

    fun destroy() {
        listener = null
        end()
    }

    private fun refresh() {
        var diff = when(mode) {
            DHMSCountdownTimerMode.CountDown -> time - System.currentTimeMillis()
            DHMSCountdownTimerMode.CountUp -> System.currentTimeMillis() - time
            else -> time - System.currentTimeMillis()
        }

        if (diff > 0) {
            // Hours include the whole days: 90,061,000 ms gives day 1, hours 25, minutes 1 and
            // seconds 1.
            val day = diff / (24 * 60 * 60 * 1000)
            diff %= (24 * 60 * 60 * 1000)
            val hours = diff / (60 * 60 * 1000) + day * 24
            diff %= (60 * 60 * 1000)
            val minutes = diff / (60 * 1000)
            diff %= (60 * 1000)
            val seconds = diff / (1000)

            listener?.onCountDown(
                formatTimeNum(day),
                formatTimeNum(hours),
                formatTimeNum(minutes),
                formatTimeNum(seconds)
            )
        } else {
            // A zero or negative gap shows zeros; in count-up mode this means the stored time is
            // not yet reached.
            listener?.onCountDown("0", "00", "00", "00")

        }
    }

    private fun formatTimeNum(timeNum: Long): String {
        return if (timeNum <= 0) {
            "00"
        } else {
            val df = DecimalFormat("00")
            df.format(timeNum)
        }
    }
}
