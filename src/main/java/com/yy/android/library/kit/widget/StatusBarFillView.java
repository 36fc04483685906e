/*
 * Sizes itself to the platform's status_bar_height dimension. Its width follows the parent's
 * measure spec, while its height ignores the spec.
 */
package com.yy.android.library.kit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spacer as tall as the status bar.
 */
public class StatusBarFillView extends View {

    public StatusBarFillView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the resource does not exist, so the height falls back to 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored, so even an exact height in the layout is replaced by the
        // status bar height.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getStatusBarHeight(getContext()));
    }
}
