package app.activity;

import android.app.Activity;

import app.bluetooth.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager {
    public static ActivityManager INSTANCE = new ActivityManager();

    public List<Activity> activities;

    public ActivityManager() {
        activities = new ArrayList<>();
    }

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    // finishes every tracked activity whose class name differs from the given one
    public void finishActivitiesExcept(String name) {
        for (Activity activity : activities) {
            Logger.debug("MyActivityManager", activity.getClass().getName());
            if (name == null || !(name).equals(activity.getClass().getName())) {
                activity.finish();
                Logger.debug("MyActivityManager finish", activity.getClass().getName());
            }
        }
    }
}
