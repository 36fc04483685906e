/*
 * Provides the default error page as a ConstraintLayout that inflates its layout and sets a fixed
 * background color in every constructor. Show and hide switch visibility between VISIBLE and GONE.
 * Each getter looks up a child by id, so it returns null if the layout lacks that view.
 */
package com.yy.android.webapp.container.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.yy.android.webapp.R

class YYWADefaultContainerErrorPage : ConstraintLayout, IYYWebAppContainerErrorPage {

    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.mxwa_layout_web_error, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.mxwa_error_bg_color))

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.mxwa_layout_web_error, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.mxwa_error_bg_color))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.mxwa_layout_web_error, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.mxwa_error_bg_color))
    }

    override fun errorPageShow() {
        visibility = View.VISIBLE
    }

    override fun errorPageHide() {
        visibility = View.GONE
    }

    override fun errorPageIconView(): ImageView? {
        return findViewById(R.id.mxHybridWebErrorImg)
    }

    override fun errorPageTipView(): TextView? {
        return findViewById(R.id.mxHybridWebErrorTip)
    }

    /**
     * Looked up as a TextView but returned as View, as the contract declares, so callers see only
     * View members such as click listeners.
     */
    override fun errorPageRefreshView(): View? {
        return findViewById<TextView>(R.id.mxHybridWebErrorRefresh)
    }
}
