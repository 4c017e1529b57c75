/*
 * Keeps int values in one private SharedPreferences file, chosen by name when the object is built.
 */
package gov.rentedex.cmp.utiles;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in one named preferences file.
 */
public class SharedPreferencesUtils {

    private final SharedPreferences preferences;

    public SharedPreferencesUtils(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putIntValue(String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a following
        // getIntValue already sees the new value.
        preferences.edit().putInt(key, value).apply();
    }

    public int getIntValue(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }
}
