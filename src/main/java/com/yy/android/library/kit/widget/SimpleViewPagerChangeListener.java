/*
 * Page change listener with empty defaults for scroll events, leaving only onPageSelected to
 * implement.
 */
package com.yy.android.library.kit.widget;

import androidx.viewpager.widget.ViewPager;

public interface SimpleViewPagerChangeListener extends ViewPager.OnPageChangeListener {

    @Override
    default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    default void onPageScrollStateChanged(int state) {
    }

}
