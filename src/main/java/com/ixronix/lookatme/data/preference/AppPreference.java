/*
 * Wraps the app's private preferences file for boolean and string reads and writes. Each
 * getInstance call builds a new wrapper rather than reusing one, and writes use apply(), so they
 * show in later reads at once but reach disk asynchronously.
 */
package com.ixronix.lookatme.data.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixronix.lookatme.data.constant.AppConstant;

public class AppPreference {
    private SharedPreferences mPreferences;

    private AppPreference(Context context) {
        mPreferences = context.getSharedPreferences(PrefKey.APP_PREF_NAME, Context.MODE_PRIVATE);
    }

    public static AppPreference getInstance(Context context) {
        return new AppPreference(context);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * A missing key gives AppConstant.EMPTY_STRING instead of a caller-chosen default; BaseNetwork
     * depends on this when no cached answer exists.
     */
    public String getString(String key) {
        return mPreferences.getString(key, AppConstant.EMPTY_STRING);
    }

    public void setString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }
}
