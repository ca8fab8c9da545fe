/*
 * Keeps the currently resumed activities in a list, ordered by resume, so that getTopActivity can
 * return the most recently resumed one. It only receives events once registered as the
 * application's lifecycle callbacks. Resuming moves an activity to the end of the list, pausing
 * removes it, and every other lifecycle event is ignored.
 */
package com.sina.app.weiboheadline.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.sina.app.weiboheadline.log.LogPrinter;

import java.util.ArrayList;
import java.util.List;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private List<Activity> activities = new ArrayList<>();

    private void addActivity(Activity activity) {
        activities.add(activity);
        LogPrinter.logVerbose("ActivityLifecycle", "activityList:size:"+activities.size());
    }

    private void removeActivity(Activity activity) {
        activities.remove(activity);
        LogPrinter.logVerbose("ActivityLifecycle", "activityList:size:"+activities.size());
    }

    /**
     * Returns null when nothing is resumed, for example between one activity pausing and the next
     * one resuming.
     */
    public Activity getTopActivity() {
        if (activities != null && !activities.isEmpty()) {
            return activities.get(activities.size() - 1);
        } else {
            return null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activities != null) {
            // Removing before adding keeps each activity in the list at most once and places it
            // last.
            if (activities.contains(activity)) {
                removeActivity(activity);
            }
            addActivity(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activities != null && !activities.isEmpty()) {
            if (activities.contains(activity)) {
                removeActivity(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
