package com.yy.android.library.kit.util;

import android.os.SystemClock;

import java.util.HashMap;

/**
 * Tells a second click within {@link #INTERVAL} ms of the last one, app-wide or per tag.
 */
public class FastClickJudge {

    public static final long INTERVAL = 500;

    private static final HashMap<String, Long> lastClicks = new HashMap<>();

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick("");
    }

    public static synchronized boolean isFastDoubleClick(String tag) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.get(tag);
        if (last != null && now >= last && now - last < INTERVAL) return true;
        lastClicks.put(tag, now);
        return false;
    }
}
