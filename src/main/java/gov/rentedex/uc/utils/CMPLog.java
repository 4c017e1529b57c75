/*
 * Static wrappers over android.util.Log. Only the info level takes a tag from the caller; errors
 * always go under the shared tag.
 */
package gov.rentedex.uc.utils;

import android.util.Log;

/**
 * The app's log, under the tag "CMP" unless another is given.
 */
public class CMPLog {
    private static final String TAG = "CMP";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
