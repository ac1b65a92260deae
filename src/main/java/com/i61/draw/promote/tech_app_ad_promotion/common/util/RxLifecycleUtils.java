package com.i61.draw.promote.tech_app_ad_promotion.common.util;

import com.i61.base.mvp.BaseView;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * Binds a request to the lifecycle of the view's activity (the view is an RxAppCompatActivity).
 */
public class RxLifecycleUtils {

    /**
     * Ends the request at the event opposite to the current one (a request made in onCreate ends
     * in onDestroy).
     */
    @SuppressWarnings("unchecked")
    public static <T> LifecycleTransformer<T> bindToLifecycle(BaseView view) {
        return ((LifecycleProvider<ActivityEvent>) view).bindToLifecycle();
    }

    /**
     * Ends the request when the activity is destroyed.
     */
    @SuppressWarnings("unchecked")
    public static <T> LifecycleTransformer<T> bindToLifecycleDestroy(BaseView view) {
        return ((LifecycleProvider<ActivityEvent>) view).bindUntilEvent(ActivityEvent.DESTROY);
    }
}
