/*
 * addVoiceSize shifts a 20-slot history left, appends the clamped new level and requests a redraw.
 * onDraw paints one bar per slot around the middle line, with the oldest level on the left. The
 * levels array is the lock shared by writer and drawer. After quit, no further levels are
 * accepted.
 */
package com.yy.android.webapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The record dialog's voice level: bars of the latest microphone levels (0..200), red while the
 * release would cancel. Levels may come from any thread.
 */
public class WXVoiceButton extends View {

    private static final int BARS = 20;

    private final int[] levels = new int[BARS];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private volatile boolean cancel;
    private volatile boolean quit;

    public WXVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addVoiceSize(int level) {
        // Once quit is set, levels are ignored, though setCancel still redraws.
        if (quit) return;
        synchronized (levels) {
            // Drops the oldest level at index 0 to make room at the end.
            System.arraycopy(levels, 1, levels, 0, BARS - 1);
            // Example: 250 is stored as 200 and -5 as 0.
            levels[BARS - 1] = Math.max(0, Math.min(200, level));
        }
        postInvalidate();
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
        postInvalidate();
    }

    public void quit() {
        quit = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(cancel ? Color.parseColor("#F75252") : Color.parseColor("#1A1A1A"));
        // Each bar covers the middle half of its slot, from a quarter to three quarters of the
        // slot width.
        float slot = getWidth() / (float) BARS;
        float middle = getHeight() / 2f;
        synchronized (levels) {
            for (int i = 0; i < BARS; i++) {
                // The level scales to half the view height, with at least 2px so silent slots
                // still show. Example: level 100 in a 40px-tall view gives half 10, a bar from 10
                // to 30.
                float half = Math.max(2f, levels[i] / 200f * middle);
                canvas.drawRect(i * slot + slot / 4, middle - half, i * slot + slot * 3 / 4, middle + half, paint);
            }
        }
    }
}
