/*
 * Holds the application context process-wide along with an AppActivitiesLifecycle registered on
 * it. Until init runs, get returns null. init is synchronized, but get and lifecycle are plain
 * static reads.
 */
package com.yy.android.library.kit.util.applifecycle;

import android.app.Application;
import android.content.Context;

/**
 * The application context and the activity stack, set up once from Application.onCreate.
 */
public class AppContext {

    private static Context context;
    private static AppActivitiesLifecycle lifecycle = new AppActivitiesLifecycle();

    public static synchronized void init(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // A second init with the same application returns early, so the lifecycle callbacks are
        // not registered twice.
        if (context == app) return;
        context = app;
        lifecycle = new AppActivitiesLifecycle();
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(lifecycle);
        }
    }

    public static Context get() {
        return context;
    }

    public static AppActivitiesLifecycle lifecycle() {
        return lifecycle;
    }
}
