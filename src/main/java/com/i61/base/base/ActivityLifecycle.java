/*
 * Forwards Activity lifecycle callbacks to an ActivityManager, which keeps the list of live
 * activities and the current foreground one. Once registered with the Application, creation,
 * resume, pause and destruction of each activity update that manager.
 */
package com.i61.base.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Activity 生命周期管理类
 *
 */

public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    private ActivityManager mActivityManager;

    public ActivityLifecycle(ActivityManager activityManager) {
        this.mActivityManager = activityManager;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // An activity is listed unless its intent has is_add_activity_list set to true; a null
        // intent also counts as listed.
        boolean addActivityList = activity.getIntent() == null || !activity.getIntent().getBooleanExtra("is_add_activity_list", false);
        if (addActivityList) {
            mActivityManager.addActivity(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        mActivityManager.setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Checked first so that pausing an activity that is no longer current does not clear
        // another activity's entry.
        if (ActivityManager.getCurrentActivity() == activity) {
            mActivityManager.setCurrentActivity(null);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivityManager.removeActivity(activity);
    }
}
