/*
 * Declares a logging callback whose default forwards level and message to OkHttp's Platform logger
 * and ignores the tag.
 */
package com.yy.android.lib.net.util.logging;

import okhttp3.internal.platform.Platform;

/**
 * A simple interface for logging.
 */
public interface Logger {
    void log(int level, String tag, String message);

    Logger DEFAULT = (level, tag, message) -> {
        Platform.get().log(level, message, null);
    };
}
