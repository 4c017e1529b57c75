/*
 * Closes any number of Closeables in order, and prints the IOExceptions they throw rather than
 * rethrowing them.
 */
package gov.rentedex.cmp.utiles;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing of streams and readers.
 */
public class CloseUtils {

    /**
     * Closes each one given, skipping nulls; a failure to close one does not stop the others.
     */
    public static void closeIO(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    // Only IOException is caught here. A runtime exception from close stops the
                    // loop and propagates to the caller.
                    e.printStackTrace();
                }
            }
        }
    }
}
