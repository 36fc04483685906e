/*
 * Glide bitmap transformation that center-crops through CenterCrop, then redraws the crop into an
 * ARGB_8888 bitmap filled only inside a rounded rectangle whose rounded corners CornerType
 * selects. transform() calls roundCrop(), which prepares the canvas and shader paint;
 * drawRoundRect() turns the corner type into an eight-value radii array that drawPath() fills.
 * equals(), hashCode() and updateDiskCacheKey() all derive from the corner type and radius, so
 * Glide matches cached results by that pair.
 */
package com.yy.android.lib.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.security.MessageDigest;

/**
 * 描述：
 * 本类支持用户标配上下左右或组成任意的圆角方案
 */

public class GlideV4RoundedCornersTransform extends CenterCrop {
    /**
     * Prefix of the disk cache key; changing it changes every key, so earlier cached results no
     * longer match.
     */
    private final String ID = "GlideV4RoundedCornersTransform";
    /**
     * Corner radius in pixels, already scaled by screen density in the constructor.
     */
    private float mRadius;
    private CornerType mCornerType;


    /**
     * Which corners are rounded; each constant maps to one radii array in drawRoundRect(), and the
     * other corners stay square.
     */
    public enum CornerType {
        ALL,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        TOP,
        BOTTOM,
        LEFT,
        RIGHT,
        TOP_LEFT_BOTTOM_RIGHT,
        TOP_RIGHT_BOTTOM_LEFT,
        TOP_LEFT_TOP_RIGHT_BOTTOM_RIGHT,
        TOP_RIGHT_BOTTOM_RIGHT_BOTTOM_LEFT
    }

    public GlideV4RoundedCornersTransform(Context context, float radius, CornerType cornerType) {
        // dp 转 px
        this.mRadius = radius * context.getResources().getDisplayMetrics().density;
        this.mCornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // CenterCrop scales and crops to outWidth by outHeight first, so the corners are rounded
        // on the final-size bitmap.
        Bitmap bitmap = super.transform(pool, toTransform, outWidth, outHeight);
        return roundCrop(pool, bitmap);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        int width = source.getWidth();
        int height = source.getHeight();
        //从pool中尝试拿可复用的bitmap减少内存抖动
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            // Falls back to a new bitmap when the pool has none of this size and config.
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The CLAMP shader paints source pixels one-to-one onto the result, since both bitmaps
        // have the same size.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        Path path = new Path();
        // Fills only the rounded shape, so areas outside it keep whatever the result bitmap held,
        // transparent for a newly created bitmap.
        drawRoundRect(canvas, paint, path, width, height);
        return result;
    }


    private void drawRoundRect(Canvas canvas, Paint paint, Path path, int wid, int hit) {
        // Radii hold x and y radius pairs in Path order: top-left, top-right, bottom-right,
        // bottom-left; so {0, 0, mRadius, mRadius, 0, 0, 0, 0} rounds only the top-right corner.
        switch (mCornerType) {
            case ALL: {
                // 每个角度的大小
                float[] radii = {mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius};
                drawPath(radii, canvas, paint, path, wid, hit);
                break;
            }
            case TOP_LEFT: {
                float[] radii = {mRadius, mRadius, 0, 0, 0, 0, 0, 0};
                drawPath(radii, canvas, paint, path, wid, hit);
                break;
            }
            case TOP_RIGHT: {
                float[] radii = {0, 0, mRadius, mRadius, 0, 0, 0, 0};
                drawPath(radii, canvas, paint, path, wid, hit);
                break;
            }
            case BOTTOM_RIGHT: {
                float[] radii = {0, 0, 0, 0, mRadius, mRadius, 0, 0};
                drawPath(radii, canvas, paint, path, wid, hit);
                break;
            }
            case BOTTOM_LEFT: {
                float[] radii = {0, 0, 0, 0, 0, 0, mRadius, mRadius};
                drawPath(radii, canvas, paint, path, wid, hit);
                break;
            }
            case TOP: {
                float[] radii = {mRadius, mRadius, mRadius, mRadius, 0, 0, 0, 0};
                drawPath(radii, canvas, paint, path, wid, hit);
                break;
            }
            case BOTTOM: {
                float[] radii = {0, 0, 0, 0, mRadius, mRadius, mRadius, mRadius};
                drawPath(radii, canvas, paint, path, wid, hit);
                break;
            }
            case LEFT: {
                float[] radii = {mRadius, mRadius, 0, 0, 0, 0, mRadius, mRadius};
                drawPath(radii, canvas, paint, path, wid, hit);
                break;
            }
            case RIGHT: {
                float[] radii = {0, 0, mRadius, mRadius, mRadius, mRadius, 0, 0};
                drawPath(radii, canvas, paint, path, wid, hit);
                break;
            }
            case TOP_LEFT_BOTTOM_RIGHT: {
                float[] radii = {mRadius, mRadius, 0, 0, mRadius, mRadius, 0, 0};
                drawPath(radii, canvas, paint, path, wid, hit);
                break;
            }
            case TOP_RIGHT_BOTTOM_LEFT: {
                float[] radii = {0, 0, mRadius, mRadius, 0, 0, mRadius, mRadius};
                drawPath(radii, canvas, paint, path, wid, hit);
                break;
            }
            case TOP_LEFT_TOP_RIGHT_BOTTOM_RIGHT: {
                float[] radii = {mRadius, mRadius, mRadius, mRadius, mRadius, mRadius,0, 0};
                drawPath(radii, canvas, paint, path, wid, hit);
                break;
            }
            case TOP_RIGHT_BOTTOM_RIGHT_BOTTOM_LEFT: {
                float[] radii = {0, 0, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius};
                drawPath(radii, canvas, paint, path, wid, hit);
                break;
            }
            default:
                throw new RuntimeException("RoundedCorners type not belong to CornerType");
        }
    }

    private void drawPath(float[] radii, Canvas canvas, Paint paint, Path path, int wid, int hit) {
        // The rectangle covers the whole bitmap, from (0,0) to width by height.
        RectF rectF = new RectF(0, 0, wid, hit);
        path.addRoundRect(rectF, radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GlideV4RoundedCornersTransform) {
            GlideV4RoundedCornersTransform other = (GlideV4RoundedCornersTransform) o;
            // Radii compare as exact floats, so 16.0 and 16.0001 are different transforms.
            return other.mCornerType == this.mCornerType
                    && other.mRadius == this.mRadius;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // 固定的基础哈希值
        return -1131635528 + mCornerType.ordinal() + (int) mRadius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Key text is ID, the enum name and the float radius, for example
        // "GlideV4RoundedCornersTransformALL16.0", encoded with Glide's key charset.
        messageDigest.update((ID + mCornerType.name() + mRadius).getBytes(Key.CHARSET));
    }

}
