/*
 * Wraps android.util.Log with level methods that write only when AppManager reports a non-product
 * build. The one-argument overloads log String.valueOf(object) under the default tag, so a null
 * object logs as the text null. Each tagged overload drops an empty or null tag or message. It
 * then has handleLogContent split the message into pieces of at most 3000 characters and logs each
 * piece in order, so a long message appears as several consecutive entries under the same tag and
 * level.
 */
package com.chat.qsai.foundation.util;

import android.text.TextUtils;
import android.util.Log;

import com.chat.qsai.foundation.config.AppManager;

public class L {
    /**
     * Upper bound on characters per log entry; handleLogContent cuts longer messages into pieces
     * of this width.
     */
    private static final int LOG_MAX_SHOWN_LENGTH = 3000;
    public static final String DEFAULT_TAG = "infinite";

    public static void v(Object object) {
        v(DEFAULT_TAG, String.valueOf(object));
    }

    public static void i(Object object) {
        i(DEFAULT_TAG, String.valueOf(object));
    }

    public static void d(Object object) {
        d(DEFAULT_TAG, String.valueOf(object));
    }

    public static void w(Object object) {
        w(DEFAULT_TAG, String.valueOf(object));
    }

    public static void e(Object object) {
        e(DEFAULT_TAG, String.valueOf(object));
    }

    public static void v(String TAG, String msg) {
        // The build check comes first, so product builds neither test the arguments nor split the
        // message.
        if (!AppManager.isProductVersion()) {
            // Empty or null input is dropped silently rather than logged as an empty entry.
            if (TextUtils.isEmpty(TAG) || TextUtils.isEmpty(msg)) {
                return;
            }
            String[] strings = handleLogContent(msg);
            for (String str : strings) {
                if (!TextUtils.isEmpty(str)) {
                    Log.v(TAG, str);
                }
            }
        }
    }

    /**
     * Same filtering and splitting as v, written at info level; d, w and e below differ only in
     * the Log level.
     */
    public static void i(String TAG, String msg) {
        if (!AppManager.isProductVersion()) {
            if (TextUtils.isEmpty(TAG) || TextUtils.isEmpty(msg)) {
                return;
            }
            String[] strings = handleLogContent(msg);
            for (String str : strings) {
                if (!TextUtils.isEmpty(str)) {
                    Log.i(TAG, str);
                }
            }
        }
    }

    public static void d(String TAG, String msg) {
        if (!AppManager.isProductVersion()) {
            if (TextUtils.isEmpty(TAG) || TextUtils.isEmpty(msg)) {
                return;
            }
            String[] strings = handleLogContent(msg);
            for (String str : strings) {
                if (!TextUtils.isEmpty(str)) {
                    Log.d(TAG, str);
                }
            }
        }
    }

    public static void w(String TAG, String msg) {
        if (!AppManager.isProductVersion()) {
            if (TextUtils.isEmpty(TAG) || TextUtils.isEmpty(msg)) {
                return;
            }
            String[] strings = handleLogContent(msg);
            for (String str : strings) {
                if (!TextUtils.isEmpty(str)) {
                    Log.w(TAG, str);
                }
            }
        }
    }

    public static void e(String TAG, String msg) {
        if (!AppManager.isProductVersion()) {
            if (TextUtils.isEmpty(TAG) || TextUtils.isEmpty(msg)) {
                return;
            }
            String[] strings = handleLogContent(msg);
            for (String str : strings) {
                if (!TextUtils.isEmpty(str)) {
                    Log.e(TAG, str);
                }
            }
        }
    }

    /**
     * 处理content
     *
     * @return str[]
     */
    private static String[] handleLogContent(String content) {
        String[] result;
        // A message of up to 3000 characters is returned whole as a one-element array.
        if (content.length() <= LOG_MAX_SHOWN_LENGTH) {
            result = new String[1];
            result[0] = content;
        } else {
            // count is the ceiling of length divided by 3000: 7000 characters give 2 full pieces
            // plus 1 for the remainder, so 3.
            int count = content.length() / LOG_MAX_SHOWN_LENGTH;
            if (content.length() % LOG_MAX_SHOWN_LENGTH != 0) {
                count += 1;
            }
            result = new String[count];
            int start = 0;
            int index = 0;
            while (index < count) {
                int end = LOG_MAX_SHOWN_LENGTH * (index + 1);
                // Only the last piece is clamped to the message end: for 7000 characters the
                // pieces are [0,3000), [3000,6000) and [6000,7000).
                if (end > content.length()) {
                    end = content.length();
                }
                result[index] = content.substring(start, end);
                // start moves by the fixed width, so each piece begins exactly where the previous
                // one ended and no character is lost or repeated.
                start += LOG_MAX_SHOWN_LENGTH;
                index++;
            }
        }
        return result;
    }
}
