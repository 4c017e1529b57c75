/*
 * Forwards warnings and errors to Android's Log. saveLog also keeps messages in a static in-memory
 * buffer for the life of the process.
 */
package cn.veltanix.sign.android.api.exceptions;

import android.util.Log;

/**
 * The sign SDK's log; saved messages are kept in memory for the session.
 */
public class TLogUtils {
    /**
     * Shared across all threads; saveLog is synchronized so appends and resets do not interleave.
     */
    private static final StringBuilder saved = new StringBuilder();

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /** Keeps the message; append adds it to those kept, otherwise it replaces them. */
    public static synchronized void saveLog(String msg, boolean append) {
        if (!append) {
            // No separator is added between messages; for example, saving "a" and then "b" with
            // append true keeps "ab", and then saving "c" with append false keeps "c".
            saved.setLength(0);
        }
        saved.append(msg);
    }
}
