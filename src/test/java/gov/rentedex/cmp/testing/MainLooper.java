/*
 * Polls a condition from a test thread while draining the main looper between checks, so work
 * posted to the main thread gets to run.
 */
package gov.rentedex.cmp.testing;

import android.os.Looper;
import java.util.function.BooleanSupplier;
import org.robolectric.Shadows;

/** Waiting for what other threads hand the main thread. */
public final class MainLooper {

    private MainLooper() {
    }

    /** Runs the main thread's tasks every 20 ms until done holds, for ten seconds at most. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // 500 passes of 20 ms make the ten seconds; it returns silently when time runs out, so
        // callers must check the condition themselves.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
