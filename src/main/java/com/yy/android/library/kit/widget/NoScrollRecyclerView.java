/*
 * Lays out every item of a RecyclerView at full height so it can sit inside an outer scrolling
 * container, with its own nested scrolling turned off.
 */
package com.yy.android.library.kit.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class NoScrollRecyclerView extends RecyclerView {
    public NoScrollRecyclerView(Context context) {
        this(context, null);
    }

    public NoScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoScrollRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(false);
        // Its height follows its items, so item changes must lay it out again.
        setHasFixedSize(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Ignoring the parent's height spec lets the list grow as tall as all its items together.
        heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        super.onMeasure(widthSpec, heightSpec);
    }


}
