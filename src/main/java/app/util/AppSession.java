/*
 * Keeps one shared list of activities in the order addActivity adds them, so the last one is the
 * current activity and the whole list can be finished at once.
 */
package app.util;

import android.app.Activity;

import app.bluetooth.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AppSession {
    public static AppSession INSTANCE = new AppSession();

    public List<Activity> activities;

    public AppSession() {
        activities = new ArrayList<>();
    }

    public static AppSession getInstance() {
        return INSTANCE;
    }

    // finishes every tracked activity whose class name differs from the given one
    public void finishActivitiesExcept(String name) {
        for (Activity activity : activities) {
            Logger.debug("MyActivityManager", activity.getClass().getName());
            // A null name matches no class name, so every tracked activity is finished.
            if (name == null || !(name).equals(activity.getClass().getName())) {
                activity.finish();
                Logger.debug("MyActivityManager finish", activity.getClass().getName());
            }
        }
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivities() {
        // The loop walks a copy, so the list it walks does not change if activities are removed
        // from the tracked list while they finish.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /** The activity created last that is still alive. */
    public Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }
}
