package com.dorromex.tihondanchem.util.utilcode;

import android.app.Activity;

import java.util.LinkedList;

/**
 * The activity stack fed by the lifecycle callbacks that Utils.init registers.
 */
public final class ActivityUtils {

    private static final LinkedList<Activity> ACTIVITIES = new LinkedList<>();

    private ActivityUtils() {
    }

    static void setTop(Activity activity) {
        ACTIVITIES.remove(activity);
        ACTIVITIES.addLast(activity);
    }

    static void clear() {
        ACTIVITIES.clear();
    }

    static void remove(Activity activity) {
        ACTIVITIES.remove(activity);
    }

    /**
     * The last created or resumed activity that is not destroyed, or null when there is none.
     */
    public static Activity getTopActivity() {
        return ACTIVITIES.isEmpty() ? null : ACTIVITIES.getLast();
    }
}
