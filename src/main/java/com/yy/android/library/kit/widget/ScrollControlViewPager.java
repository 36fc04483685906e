/*
 * ViewPager whose swiping can be switched off while it keeps running. Swiping is on by default.
 */
package com.yy.android.library.kit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ScrollControlViewPager extends ViewPager {

    private boolean canScroll = true;

    public ScrollControlViewPager(Context context) {
        super(context);
    }

    public ScrollControlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When off, the pager never takes a gesture away from its pages, so children still get
        // their touches.
        return (this.canScroll) ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When off, a touch that reaches the pager itself is not consumed and no paging happens.
        return (this.canScroll) ? super.onTouchEvent(ev) : false;
    }

}
