/*
 * Typed get and put helpers over the app's default SharedPreferences file. Each put uses commit,
 * so the write finishes before the method returns.
 */
package com.example.playwithme.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 本地键值存储，全部放在应用默认的 SharedPreferences 里
 */
public class PreferencesUtils {

    private static SharedPreferences sp(Context context) {
        // Looked up on every call; Android hands back the same instance for the same file.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // 没有时返回 ""
    public static String getValueFromSPMap(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putValueToSPMap(Context context, String key, String value) {
        // commit blocks the calling thread until the value is written, and its success flag is not
        // used here.
        sp(context).edit().putString(key, value).commit();
    }

    // 没有时返回 0
    public static int getIntFromSPMap(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static void putIntToSPMap(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).commit();
    }

    /**
     * A missing key reads as false.
     */
    public static boolean getBooleanFromSPMap(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void putBooleanToSPMap(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }

    public static void clearSPMap(Context context) {
        // Removes every key in the default file, including values that other code stores there.
        sp(context).edit().clear().commit();
    }
}
