/*
 * Keeps one static reference to the running application, set in onCreate, and a list of activities
 * that callers register with addActivity; exit finishes each registered activity and then empties
 * the list.
 */
package com.example.playwithme.activity;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口，记下打开过的界面，退出时一起关闭
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private List<Activity> activityList = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }
}
