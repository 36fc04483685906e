/*
 * Follows activity lifecycle events and keeps three pieces of state: the list of created and not
 * yet destroyed activities, the last resumed activity, and a count of started activities. The
 * count going from 0 to 1 and back to 0 marks the app entering and leaving the foreground. Each
 * change is passed to every registered callback with the activity involved.
 */
package com.yy.android.library.kit.util.applifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's living activities, oldest first, and the one resumed last; tells the registered
 * callbacks when the app comes to the foreground or goes to the background.
 */
public class AppActivitiesLifecycle implements Application.ActivityLifecycleCallbacks {

    private final List<Activity> activities = new ArrayList<>();
    private Activity curActivity;
    private final List<AppActivityLifeCycleCallback> callbacks = new ArrayList<>();
    /**
     * During a switch the next activity starts before the previous one stops, so the count stays
     * above 0 and no background event fires.
     */
    private int startedNum;

    public void register(AppActivityLifeCycleCallback callback) {
        callbacks.add(callback);
    }

    public List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    public int getActivitiesNum() {
        return activities.size();
    }

    public Activity getCurActivity() {
        return curActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The contains check keeps one entry per activity.
        if (!activities.contains(activity)) activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment, so the callbacks run only on the step from 0 to 1.
        if (startedNum++ == 0) {
            for (AppActivityLifeCycleCallback callback : callbacks) callback.onAppForeground(true, activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Pausing does not clear this, so it keeps the last resumed activity while the app is in
        // the background.
        curActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Reports the last resumed activity, which need not be the one stopping.
        if (--startedNum == 0) {
            for (AppActivityLifeCycleCallback callback : callbacks) callback.onAppForeground(false, curActivity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        if (curActivity == activity) {
            // Falls back to the newest living activity, which may not have resumed yet; null once
            // none remain.
            curActivity = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }
}
