package com.chat.qsai.foundation.push

/**
 * The custom data of a push: the page a tap opens.
 */
class NotificationCustomUrlBean {
    var url: String = ""
}
