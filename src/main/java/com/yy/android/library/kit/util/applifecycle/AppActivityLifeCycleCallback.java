package com.yy.android.library.kit.util.applifecycle;

import android.app.Activity;

/**
 * App-level activity events: the app came to the foreground or went to the background, an activity resumed.
 */
public interface AppActivityLifeCycleCallback {

    void onAppForeground(boolean foreground, Activity curActivity);

    void onActivityResumed(Activity activity);
}
