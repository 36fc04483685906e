/*
 * Decodes image files at a reduced size and writes bitmaps to files. compressFromFile reads only
 * the bounds first, picks the sample size, then decodes the pixels.
 */
package com.yy.android.library.kit.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;

public class BitmapUtils {

    /** Decodes the file scaled down by a power of two to at least width × height, or null. */
    public static Bitmap compressFromFile(String path, int width, int height, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: a 4000x3000 file for 1000x700 doubles to 2, then to 4 (1000 ≥ 1000, 750 ≥ 700),
        // and stops at 8 (500 < 1000), giving 1000x750. A zero or negative size keeps 1, the full
        // size.
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = config;
        return BitmapFactory.decodeFile(path, options);
    }

    public static boolean writeBitmapIntoFile(Bitmap bitmap, String path, int quality, Bitmap.CompressFormat format) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, quality, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
