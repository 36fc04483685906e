/*
 * Tells whether the calling thread is the one running the main Looper.
 */
package com.yy.android.library.kit.util;

import android.os.Looper;

/**
 * 线程相关工具集
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class ThreadUtils {

    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
