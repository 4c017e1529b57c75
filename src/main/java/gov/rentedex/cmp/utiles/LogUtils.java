/*
 * Thin wrappers over android.util.Log. The one-argument methods use the static tag, which init
 * replaces for all later calls; the two-argument ones take their own tag.
 */
package gov.rentedex.cmp.utiles;

import android.util.Log;

/**
 * Logging under the tag last set by init.
 */
public class LogUtils {
    /**
     * Used by v, i and e until init is called.
     */
    private static String tag = "CMP";

    public static void init(String tagName) {
        tag = tagName;
    }

    public static void v(String msg) {
        Log.v(tag, msg);
    }

    public static void i(String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tagName, String msg) {
        Log.i(tagName, msg);
    }

    public static void w(String tagName, String msg) {
        Log.w(tagName, msg);
    }

    public static void e(String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tagName, String msg) {
        Log.e(tagName, msg);
    }
}
