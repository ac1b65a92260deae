/*
 * Holds the list of open activities and, in a static field, the front one; ActivityLifecycle feeds
 * both through the add, remove and set calls, and killActivity finishes activities by class.
 */
package com.i61.base.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the open activities and the one in front, as ActivityLifecycle reports them.
 */
public class ActivityManager {

    private static ActivityManager mInstance;

    private static Activity mCurrentActivity;

    private final List<Activity> mActivityList = new ArrayList<>();

    private Context mContext;

    private ActivityManager(Context context) {
        this.mContext = context;
    }

    public static synchronized ActivityManager getInstance(Context context) {
        // A call with a different context replaces the instance, and the new instance starts with
        // an empty list.
        if (mInstance == null || mInstance.mContext != context) {
            mInstance = new ActivityManager(context);
        }
        return mInstance;
    }

    public static Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        mCurrentActivity = currentActivity;
    }

    public void addActivity(Activity activity) {
        // The contains check keeps each activity once, so a single removeActivity takes it out
        // completely.
        if (!mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        mActivityList.remove(activity);
    }

    /**
     * Finishes every open activity of the given class.
     */
    public void killActivity(Class<?> activityClass) {
        Iterator<Activity> iterator = mActivityList.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            // Exact class match, so subclasses of activityClass stay open.
            if (activity.getClass().equals(activityClass)) {
                // Removing through the iterator rather than the list avoids a
                // ConcurrentModificationException while looping.
                iterator.remove();
                activity.finish();
            }
        }
    }
}
