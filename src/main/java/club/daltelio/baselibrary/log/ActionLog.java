package club.daltelio.baselibrary.log;

import android.util.Log;

/**
 * Static front of the action log, writing to the system log.
 */
public class ActionLog {

    public static void writeWarn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void writeError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
