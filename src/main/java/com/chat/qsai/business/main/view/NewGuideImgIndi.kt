/*
 * A custom view that draws count dots in one row. init sets the page count and resets the
 * selection to the first page, onPageSelected moves the filled dot, and onMeasure sizes the view
 * from its height.
 */
package com.chat.qsai.business.main.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The guide's page indicator: one dot per page, the selected one filled.
 */
class NewGuideImgIndi(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var count = 0
    var selected = 0
        private set

    fun init(count: Int) {
        this.count = count
        selected = 0
        requestLayout()
        invalidate()
    }

    fun onPageSelected(index: Int) {
        // The index is not range-checked; one outside 0 to count−1 leaves every dot unfilled.
        selected = index
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        // Each dot is one height wide with a one-height gap, so the width is height·(2·count−1);
        // height 20 with 3 pages gives 100, and 0 pages gives 0.
        setMeasuredDimension(height * (2 * count - 1).coerceAtLeast(0), height)
    }

    override fun onDraw(canvas: Canvas) {
        val radius = height / 2f
        for (i in 0 until count) {
            paint.color = if (i == selected) Color.parseColor("#3F6FD8") else Color.parseColor("#C5CAE9")
            // Centres are 4·radius (two heights) apart, so radius 10 puts them at x 10, 50 and 90,
            // and the last dot ends at the measured width of 100.
            canvas.drawCircle(radius + i * 4 * radius, radius, radius, paint)
        }
    }
}
