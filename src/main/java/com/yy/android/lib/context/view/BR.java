package com.yy.android.lib.context.view;

/**
 * can be used to identify fields in data binding expression.
 *
 *
 */
public class BR {
    /**
     * Values match the BR in com.yy.android.lib.context entry for entry.
     */
    public static final int _all = 0;

    public static final int activity = 1;

    public static final int url = 2;

    public static final int voiceCallActivity = 3;

}
