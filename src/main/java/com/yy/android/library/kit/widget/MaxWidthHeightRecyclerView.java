/*
 * Measures a RecyclerView under optional width and height caps that a caller sets after
 * construction. A cap of zero or less, including the initial -1, leaves that side to the parent's
 * spec. A positive cap turns that side's spec into AT_MOST, using the smaller of the cap and the
 * parent's size, so the list wraps its content up to that bound.
 */
package com.yy.android.library.kit.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class MaxWidthHeightRecyclerView extends RecyclerView {

    private int maxRecyclerViewWidth = -1;
    private int maxRecyclerViewHeight = -1;

    public MaxWidthHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxWidthHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxWidthHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaxRecyclerViewWidth(int maxRecyclerViewWidth) {
        this.maxRecyclerViewWidth = maxRecyclerViewWidth;
    }

    public void setMaxRecyclerViewHeight(int maxRecyclerViewHeight) {
        this.maxRecyclerViewHeight = maxRecyclerViewHeight;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int finalWidthSpec = widthSpec;
        int finalHeightSpec = heightSpec;
        // The capped AT_MOST spec replaces the parent's spec, so an EXACTLY size from the parent
        // is not kept on that side; a smaller bound from the parent stays the limit.
        if (maxRecyclerViewHeight > 0) {
            finalHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED
                    ? maxRecyclerViewHeight : Math.min(maxRecyclerViewHeight, MeasureSpec.getSize(heightSpec)), MeasureSpec.AT_MOST);
        }
        // Width follows the same rule as height, each side being checked on its own.
        if (maxRecyclerViewWidth > 0) {
            finalWidthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED
                    ? maxRecyclerViewWidth : Math.min(maxRecyclerViewWidth, MeasureSpec.getSize(widthSpec)), MeasureSpec.AT_MOST);
        }
        super.onMeasure(finalWidthSpec, finalHeightSpec);
    }
}
