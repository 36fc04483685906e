/*
 * Lets the text field scroll its own content while it sits inside a scrolling parent. Each
 * constructor installs a touch listener that asks the parent not to intercept on every event, and
 * lifts that request again on ACTION_UP.
 */
package com.yy.android.library.kit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/*
解决 EditText 嵌套ScrollView的滚动冲突问题。
 */
public class InScrollViewEditText extends AppCompatEditText {

    public InScrollViewEditText(Context context) {
        super(context);
        _init();
    }

    public InScrollViewEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        _init();
    }

    public InScrollViewEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _init();
    }

    private void _init() {
        setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (MotionEvent.ACTION_UP == event.getAction()) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            // Returning false leaves every event to the field's own handling, so typing, cursor
            // moves and text scrolling still work.
            return false;
        });
    }
}
