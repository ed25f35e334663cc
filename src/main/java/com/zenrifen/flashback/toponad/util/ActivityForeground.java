/*
 * Tracks the one resumed activity through application-wide lifecycle callbacks, held in a single
 * static field. register has to run once at startup before isForeground can answer anything but
 * false.
 */
package com.zenrifen.flashback.toponad.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether an activity is the one in front (resumed).
 */
public class ActivityForeground {
    /**
     * Holds a strong reference to the resumed activity until that activity pauses.
     */
    private static Activity resumedActivity;

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Cleared only when the pausing activity is the stored one, so an activity that
                // already resumed in its place is kept.
                if (resumedActivity == activity) {
                    resumedActivity = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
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
        });
    }

    public static boolean isForeground(Activity activity) {
        // Null is never foreground, even though the field is also null when nothing is resumed.
        return activity != null && activity == resumedActivity;
    }
}
