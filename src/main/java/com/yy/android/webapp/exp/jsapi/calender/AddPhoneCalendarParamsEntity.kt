/*
 * Holds the title, description and start and end times of an addPhoneCalendar request.
 */
package com.yy.android.webapp.exp.jsapi.calender

/**
 * 添加到日程的 params - entity
 */
class AddPhoneCalendarParamsEntity {
    val title: String = ""
    val description: String = ""
    var startTime: Long = 0
        private set
    var endTime: Long = 0
        private set
}
