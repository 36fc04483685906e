package com.yy.android.webapp.container

class YYHybridVoiceCallParams {
    /**
     * One right-side item entry. Every field may be null.
     */
    class RightItem {
        var text: String? = null
        var iconPath: String? = null
        var style: String? = null
        var callbackEvent: String? = null
    }

    val rightItems: List<com.yy.android.webapp.container.RightItem>? = null

    /**
     * The bridge viewId of the page that set the items.
     */
    var viewId: String? = null
}
