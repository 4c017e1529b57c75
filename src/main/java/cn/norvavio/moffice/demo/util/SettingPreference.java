/*
 * Reads the demo's settings from the app's default shared preferences; the class only reads and
 * never writes.
 */
package cn.norvavio.moffice.demo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The office settings the event listener reads (EncrptFile, at_path, UserName and one switch per
 * ActionType name), kept in the app's default preferences.
 */
public class SettingPreference {
    private final SharedPreferences preferences;

    public SettingPreference(Context context) {
        // These are the preferences that a settings screen built on PreferenceManager writes to,
        // so no file name is needed.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getSettingParam(String key, boolean defaultValue) {
        // SharedPreferences throws ClassCastException when the key holds another type, so each key
        // must be read with the type it was saved as.
        return preferences.getBoolean(key, defaultValue);
    }

    public String getSettingParam(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
