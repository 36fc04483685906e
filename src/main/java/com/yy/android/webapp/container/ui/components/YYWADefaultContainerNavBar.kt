/*
 * Provides the default navigation bar as a ConstraintLayout that inflates its layout and applies a
 * default background color in every constructor. Show and hide switch the whole bar between
 * VISIBLE and GONE. The getters look up children by id and return null when the layout lacks one.
 * The voice call, more and unread count helpers first look the view up and act only when it
 * exists, so with a layout missing them they do nothing.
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

class YYWADefaultContainerNavBar : ConstraintLayout, IYYWebAppContainerNavBar {

    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.mxwa_layout_nav_bar, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.mxwa_nav_bar_color))
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.mxwa_layout_nav_bar, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.mxwa_nav_bar_color))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.mxwa_layout_nav_bar, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.mxwa_nav_bar_color))
    }

    override fun navBarShow() {
        visibility = View.VISIBLE
    }

    override fun navBarHide() {
        visibility = View.GONE
    }

    /**
     * Replaces the color set in the constructor; nothing in this class restores the default.
     */
    override fun navBarSetBgColor(color: Int) {
        setBackgroundColor(color)
    }

    override fun navBarBackView(): ImageView? {
        return findViewById(R.id.mxHybridNavBarBack)
    }

     override fun navBarVoiceCallView(): ImageView? {
        return findViewById(R.id.mxHybridNavBarVoiceCall)
    }

    /**
     * Does nothing if the layout has no voice call view. GONE, used by the hide helpers, also
     * frees the view's space in the layout.
     */
    override fun navBarVoiceCallViewShow() {
        if (findViewById<ImageView>(R.id.mxHybridNavBarVoiceCall)!=null) findViewById<ImageView>(R.id.mxHybridNavBarVoiceCall).visibility = View.VISIBLE
    }

    override fun navBarVoiceCallViewHide() {
        if (findViewById<ImageView>(R.id.mxHybridNavBarVoiceCall)!=null) findViewById<ImageView>(R.id.mxHybridNavBarVoiceCall).visibility = View.GONE
    }

    override fun navBarMoreView(): ImageView? {
        return findViewById(R.id.mxHybridNavBarMore)
    }

    /**
     * Uses the same guard as the voice call helpers, applied to the more view.
     */
    override fun navBarMoreViewShow() {
        if (findViewById<ImageView>(R.id.mxHybridNavBarMore)!=null) findViewById<ImageView>(R.id.mxHybridNavBarMore).visibility = View.VISIBLE
    }

    override fun navBarMoreViewHide() {
        if (findViewById<ImageView>(R.id.mxHybridNavBarMore)!=null) findViewById<ImageView>(R.id.mxHybridNavBarMore).visibility = View.GONE
    }

    override fun navBarUnReadMessageCountView(): TextView? {
        return findViewById(R.id.mxHybridNavBarUnReadMessage)
    }

    override fun navBarUnReadMessageCountViewShow() {
        if (findViewById<TextView>(R.id.mxHybridNavBarUnReadMessage)!=null)findViewById<TextView>(R.id.mxHybridNavBarUnReadMessage).visibility = View.VISIBLE
    }

    override fun navBarUnReadMessageCountViewHide() {
        if (findViewById<TextView>(R.id.mxHybridNavBarUnReadMessage)!=null)findViewById<TextView>(R.id.mxHybridNavBarUnReadMessage).visibility = View.GONE
    }

    /**
     * Writes the count as decimal text, so 12 becomes "12", without changing visibility, which is
     * left to the show and hide helpers.
     */
    override fun navBarUnReadMessageCountSetText(count: Int) {
        if (findViewById<TextView>(R.id.mxHybridNavBarUnReadMessage)!=null) findViewById<TextView>(R.id.mxHybridNavBarUnReadMessage).text = count.toString()
    }

    override fun navBarTitleView(): TextView? {
        return findViewById(R.id.mxHybridNavBarTitle)
    }

}
