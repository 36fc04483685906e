package com.yy.android.core.urd.core;

import android.util.Log;

/**
 * The router's log, on while YYUrd was initialised in debug mode.
 */
public class Debugger {

    private static boolean enableLog;

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static void i(String msg) {
        if (enableLog) Log.i("YYUrd", msg);
    }
}
