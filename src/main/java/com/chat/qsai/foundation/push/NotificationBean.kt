package com.chat.qsai.foundation.push

/**
 * A push message as it arrives: {display_type, body: {title, text, ticker, custom}}; custom is the
 * JSON of a NotificationCustomUrlBean.
 */
class NotificationBean {
    var display_type: String? = null
    var body = Body()

    class Body {
        var title: String? = null
        var text: String? = null
        var ticker: String? = null
        var custom: String? = null
    }
}
