package com.chat.qsai.foundation.config;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.StringDef;

import com.chat.qsai.BuildConfig;
import com.yy.android.library.kit.util.applifecycle.AppContext;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The app's environment: the host of its pages and APIs and the web-app env, both settings that the
 * developer kit changes (kept until changed again), plus the build and channel facts.
 */
public class AppManager {

    public static final String PRODUCTION_HOST = "https://app.example/";

    private static final String PREFS = "app_manager";
    private static final String KEY_HOST = "host";
    private static final String KEY_WEB_APP_ENV = "web_app_env";

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({"production", "staging"})
    public @interface WebAppEnv {
    }

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getHost() {
        return prefs().getString(KEY_HOST, PRODUCTION_HOST);
    }

    public static void changeHost(String host) {
        prefs().edit().putString(KEY_HOST, host).commit();
    }

    @WebAppEnv
    public static String getWebAppEnv() {
        return prefs().getString(KEY_WEB_APP_ENV, "production");
    }

    public static void changeWebAppEnv(@WebAppEnv String env) {
        prefs().edit().putString(KEY_WEB_APP_ENV, env).commit();
    }

    public static String channel() {
        return "googlePlay";
    }

    public static String getClient() {
        return "android";
    }

    public static boolean isDevelopVersion() {
        return BuildConfig.DEBUG;
    }

    public static boolean isProductVersion() {
        return !isDevelopVersion();
    }

    /** The production hosts go with the production web-app env. */
    public static boolean isProdHost() {
        return "production".equals(getWebAppEnv());
    }

    public static boolean isTestHost() {
        return !isProdHost();
    }
}
