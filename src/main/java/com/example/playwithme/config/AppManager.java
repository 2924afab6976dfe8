/*
 * Holds a process-wide stack of activities behind an eagerly created singleton; the stack is
 * static, so every caller shares it.
 */
package com.example.playwithme.config;

import android.app.Activity;

import java.util.Stack;

/**
 * 界面栈：Base2Activity 创建时入栈、销毁时出栈
 */
public class AppManager {
    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static AppManager instance = new AppManager();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    // 当前（最后入栈的）界面
    public Activity currentActivity() {
        // Stack.lastElement throws NoSuchElementException when the stack is empty.
        return activityStack.lastElement();
    }

    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        // finish only schedules destruction, so the later removeActivity calls find nothing left
        // after this clear.
        activityStack.clear();
    }
}
