package com.yy.android.library.kit.util;

public class SafeConvertUtils {

    /** The number, or 0 for an empty or malformed string. */
    public static long getLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0L;
        }
    }
}
