/*
 * Wraps one private SharedPreferences file named "mokey_storage" for string values keyed by text.
 */
package cn.veltanix.mobile.key.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's store of keys' state (names, encrypted DA1, finger status, secrets), in the app's private preferences. */
public class SharedStorage {
    private final SharedPreferences preferences;

    private SharedStorage(Context context) {
        // The application context is used so the wrapper does not hold on to an Activity passed
        // in.
        preferences = context.getApplicationContext().getSharedPreferences("mokey_storage", Context.MODE_PRIVATE);
    }

    /**
     * A new wrapper is returned on every call, but all wrappers share the same preferences file,
     * so they see the same data.
     */
    public static SharedStorage getInstance(Context context) {
        return new SharedStorage(context);
    }

    public void put(String key, String value) {
        // commit writes synchronously and blocks the calling thread until the value is on disk, so
        // the value is stored before put returns.
        preferences.edit().putString(key, value).commit();
    }

    public String get(String key) {
        // A missing key gives null.
        return preferences.getString(key, null);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }
}
