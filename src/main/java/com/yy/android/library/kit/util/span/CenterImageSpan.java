/*
 * Draws a drawable inline in text and adjusts the line's font metrics to fit the image, adding top
 * and centered placement to the inherited bottom and baseline modes. getSize writes the image's
 * extent into the caller's FontMetricsInt and returns the drawable's right bound as the width.
 * draw applies the same alignment to choose a vertical offset. The width/height constructors fix
 * the bounds to (0, 0, width, height); the others use the drawable's existing bounds.
 */
package com.yy.android.library.kit.util.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

/**
 * 功能：</br>
 * 支持居中和顶部对齐的ImageSpan</br>
 * </br>
 * @see ImageSpan</br>
 */
public class CenterImageSpan extends ImageSpan {

    public static final int ALIGN_CENTER = 3;
    public static final int ALIGN_TOP = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Alignment {
    }

    private static Drawable setBounds(Drawable b, int w, int h) {
        b.setBounds(0, 0, w, h);
        return b;
    }

    @Deprecated
    public CenterImageSpan(Drawable b) {
        this(b, ALIGN_CENTER);
    }

    public CenterImageSpan(Drawable b, int width, int height) {
        this(b, ALIGN_CENTER, width, height);
    }

    @Deprecated
    public CenterImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    public CenterImageSpan(Drawable b, int verticalAlignment, int width, int height) {
        // setBounds runs inside the super call because no statement may precede super, and it
        // returns the same drawable.
        super(setBounds(b, width, height), verticalAlignment);
    }

    /**
     * {@see ReplacementSpan#getSize()}
     */
    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getCachedDrawable();
        Rect rtBounds = d.getBounds();

        if (fm != null) {
            Paint.FontMetrics fmPaint = paint.getFontMetrics();
            // topPaint and bottomPaint hold the text's extra room above ascent and below descent.
            // They are added back so that top and bottom stay outside the new ascent and descent.
            float topPaint = fmPaint.top - fmPaint.ascent;
            float bottomPaint = fmPaint.bottom - fmPaint.descent;
            // height is the image's bounds height. The top case writes only descent and bottom, so
            // ascent and top keep whatever the caller's fm held.
            int height = rtBounds.height();
            // mVerticalAlignment默认是DynamicDrawableSpan基线下降
            switch (mVerticalAlignment) {
                // ALIGN_CENTER居中对齐
                case ALIGN_CENTER: {
                    // 水平文本区域中线
                    float textHeight = fmPaint.descent - fmPaint.ascent;
                    // Example: ascent -30, descent 10 and an image 20 high give textHeight 40,
                    // middle -10 and halfHeight 10, so ascent becomes -20 and descent 0.
                    float middle = fmPaint.descent - textHeight / 2.0F;
                    // 上下浮动图片高度的一半
                    float halfHeight = height / 2;
                    float ascent = middle - halfHeight;
                    float descent = middle + halfHeight;
                    //noinspection SuspiciousNameCombination
                    fm.ascent = (int) ascent;
                    //noinspection SuspiciousNameCombination
                    fm.top = (int) (ascent + topPaint);

                    //noinspection SuspiciousNameCombination
                    fm.descent = (int) (descent);
                    //noinspection SuspiciousNameCombination
                    fm.bottom = (int) (descent + bottomPaint);
                    break;
                }
                // ALIGN_TOP TOP的Y坐标
                case ALIGN_TOP: {
                    // 从ascent向下延伸图片高度
                    float descent = height + fmPaint.ascent;
                    //noinspection SuspiciousNameCombination
                    fm.descent = (int) descent;
                    //noinspection SuspiciousNameCombination
                    fm.bottom = (int) (descent + bottomPaint);
                    break;
                }
                // ALIGN_BASELINE BASELINE的Y坐标
                case ALIGN_BASELINE: {
                    // The image sits on the baseline, so ascent rises by its full height; descent
                    // is left as passed in.
                    int ascent = -height;
                    fm.ascent = ascent;
                    fm.top = (int) (ascent + topPaint);
                    break;
                }
                // Bottom mode: with descent 10 and height 20, ascent becomes -10, so the image's
                // foot lines up with the text's descent.
                default: {
                    // 从descent向上移动图片高度
                    float dif = fmPaint.descent - height;

                    //noinspection SuspiciousNameCombination
                    fm.ascent = (int) dif;
                    //noinspection SuspiciousNameCombination
                    fm.top = (int) (dif + topPaint);
                    break;
                }
            }
        }

        // right equals the width only when the bounds start at x 0, as the width/height
        // constructors set them.
        return rtBounds.right;
    }

    /**
     * {@see DynamicDrawableSpan#draw()}
     */
    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end,
                     float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        Rect bounds = b.getBounds();
        float shift;

        // shift is the y of the drawable's top: the line top, the text center minus half the
        // image, the baseline minus the height, or the line bottom minus the height.
        switch (mVerticalAlignment) {
            case ALIGN_TOP:
                shift = top;
                break;
            // With y 100, ascent -30 and descent 10, middle is (100+10+100-30)/2 = 90, so a
            // 20-high image gets shift 80 and spans 80 to 100.
            case ALIGN_CENTER:
                // 水平文本区域中线
                int middle = (y + fm.descent + y + fm.ascent) / 2;
                // 上下浮动图片高度的一半
                shift = middle - bounds.height() / 2;
                break;
            case ALIGN_BASELINE:
                int baseline = y;
                shift = baseline - bounds.height();
                break;
            default:
                shift = bottom - bounds.height();
                break;
        }

        // save and restore keep the translate from moving whatever is drawn on the canvas after
        // this span.
        canvas.save();
        canvas.translate(x, shift);
        b.draw(canvas);
        canvas.restore();
    }

    /**
     * Returns the drawable held by the weak reference. When the reference was never set or has
     * been cleared, it fetches the drawable again through getDrawable and re-wraps it.
     */
    private Drawable getCachedDrawable() {
        Drawable d = null;

        if (mDrawableRef != null) {
            d = mDrawableRef.get();
        }

        if (d == null) {
            d = getDrawable();
            mDrawableRef = new WeakReference<Drawable>(d);
        }

        return d;
    }

    private WeakReference<Drawable> mDrawableRef;
}
