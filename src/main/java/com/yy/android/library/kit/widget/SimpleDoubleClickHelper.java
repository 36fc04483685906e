/*
 * Adds double-tap detection to any view through a GestureDetector fed from the view's touch
 * listener. Callers subclass `DoubleClickListener` and implement only `onDoubleClick`.
 */
package com.yy.android.library.kit.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

public class SimpleDoubleClickHelper {

    public static abstract class DoubleClickListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return onDoubleClick();
        }

        public abstract boolean onDoubleClick();
    }

    public static void attachDoubleTapListener(Context context, View view, DoubleClickListener listener) {
        final GestureDetectorCompat detectorCompat = new GestureDetectorCompat(context, listener);
        // A view that is not clickable refuses the down event, and the rest of the gesture with it.
        view.setClickable(true);
        // Replaces any touch listener already set on the view. Returning false keeps the view's
        // normal click and long-click handling after the detector sees each event.
        view.setOnTouchListener((v, event) -> {
            detectorCompat.onTouchEvent(event);
            return false;
        });
    }

}
