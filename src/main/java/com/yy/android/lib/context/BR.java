package com.yy.android.lib.context;

/**
 * can be used to identify fields in data binding expression.
 *
 *
 */
public class BR {
    /**
     * Field ids for data binding expressions; _all, 0, means every property.
     */
    public static final int _all = 0;

    public static final int activity = 1;

    public static final int url = 2;

    public static final int voiceCallActivity = 3;

}
