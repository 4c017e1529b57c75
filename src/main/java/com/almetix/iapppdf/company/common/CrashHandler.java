/*
 * Process-wide crash logger. init installs the singleton as the default handler and remembers the
 * previous one; uncaughtException writes a trace file, then passes the error on to that previous
 * handler. init must run before a crash so that directory is set.
 */
package com.almetix.iapppdf.company.common;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/** Writes an uncaught exception's trace into the viewer's log directory, then lets the default handler run. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler fallback;
    private String directory;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String directory, String name) {
        this.directory = directory;
        // The guard stops a second init from recording this handler as its own fallback, which
        // would make it call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            fallback = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        // Creates the log folder first in case it is missing.
        new File(directory).mkdirs();
        // Write failures are swallowed so that the previous handler still runs.
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(directory, "crash-" + System.currentTimeMillis() + ".log")))) {
            error.printStackTrace(out);
        } catch (Exception ignored) {
        }
        if (fallback != null) {
            fallback.uncaughtException(thread, error);
        }
    }
}
