package com.yy.android.library.kit.util;

import android.content.Context;

import java.util.Locale;

public class AppUtils {

    /** The version name ("1.2.2"), or "" when it cannot be read. */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** The system language tag, such as "en-US". */
    public static String getSystemLanguage(Context context) {
        Locale locale = context != null ? context.getResources().getConfiguration().getLocales().get(0) : Locale.getDefault();
        return locale.toLanguageTag();
    }
}
