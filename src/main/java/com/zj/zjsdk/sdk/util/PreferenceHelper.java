/*
 * A lazily created, process-wide wrapper over the "zj_sdk" SharedPreferences file. Only the
 * context given to the first getInstance call is used. Writes use apply, so they are seen at once
 * by later reads while the save to disk happens in the background.
 */
package com.zj.zjsdk.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences, where the loaded plugin's version and file name are kept.
 */
public class PreferenceHelper {

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile PreferenceHelper instance;

    private final SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        // Uses the application context, so the helper does not hold on to an activity that was
        // passed in.
        preferences = context.getApplicationContext().getSharedPreferences("zj_sdk", Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferenceHelper.class) {
                if (instance == null) {
                    instance = new PreferenceHelper(context);
                }
            }
        }
        return instance;
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
