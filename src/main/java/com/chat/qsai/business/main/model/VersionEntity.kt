/*
 * Holds the Android version info; it stays null until set.
 */
package com.chat.qsai.business.main.model

class VersionEntity{
    var android: VersionInfoEntity? =null
}
