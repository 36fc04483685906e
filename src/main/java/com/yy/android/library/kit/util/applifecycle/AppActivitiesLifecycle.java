package com.yy.android.library.kit.util.applifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's living activities, oldest first, and the one resumed last.
 */
public class AppActivitiesLifecycle implements Application.ActivityLifecycleCallbacks {

    private final List<Activity> activities = new ArrayList<>();
    private Activity curActivity;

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
        if (!activities.contains(activity)) activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        curActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        if (curActivity == activity) {
            curActivity = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }
}
