/*
 * Sends each message to android.util.Log at the matching level, formatting it with String.format
 * when arguments are given.
 */
package com.garsadex.bugreport.easyapp.logger;

/**
 * The EMM runtime's log, over Android's; a message with arguments is formatted first.
 */
public class Log {

    public static void debug(String tag, String msg, Object... args) {
        android.util.Log.d(tag, format(msg, args));
    }

    public static void info(String tag, String msg, Object... args) {
        android.util.Log.i(tag, format(msg, args));
    }

    public static void warn(String tag, String msg, Object... args) {
        android.util.Log.w(tag, format(msg, args), throwable(args));
    }

    public static void error(String tag, String msg, Object... args) {
        android.util.Log.e(tag, format(msg, args), throwable(args));
    }

    private static String format(String msg, Object[] args) {
        // Formatting happens only when there are arguments and the last one is not a Throwable.
        // ("%d notes", 3) gives "3 notes", while a message ending in an exception is logged as
        // written. A message holding % with no arguments is left as it is.
        return args.length == 0 || throwable(args) != null ? msg : String.format(msg, args);
    }

    private static Throwable throwable(Object[] args) {
        // Only the last argument is checked, so a Throwable earlier in args is treated as a format
        // argument; debug and info drop the throwable.
        return args.length > 0 && args[args.length - 1] instanceof Throwable ? (Throwable) args[args.length - 1] : null;
    }
}
