/*
 * init stores the Application and registers lifecycle callbacks that keep ActivityUtils ordered. A
 * created or resumed activity moves to the end of the list, and a destroyed one leaves it. Pause,
 * stop and save do not change the order, so the top stays the last resumed activity that is still
 * alive, even while the app is in the background.
 */
package com.dorromex.tihondanchem.util.utilcode;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Holds the Application and tracks the started activities (names follow AndroidUtilCode).
 * Tracking starts at onActivityCreated, so the activity being created is already the top one
 * inside its own onCreate.
 */
public final class Utils {

    private static Application sApp;

    private Utils() {
    }

    public static void init(Application app) {
        sApp = app;
        // Clears the list first, so a repeat init does not carry entries over. Each call still
        // registers another set of callbacks.
        ActivityUtils.clear();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityUtils.setTop(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Moves an activity that is shown again back to the top, above the ones opened
                // after it.
                ActivityUtils.setTop(activity);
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
                ActivityUtils.remove(activity);
            }
        });
    }

    public static Application getApp() {
        return sApp;
    }
}
