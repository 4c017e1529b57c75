/*
 * Gives the current time as the decimal text of System.currentTimeMillis.
 */
package gov.rentedex.cmp.utiles;

/**
 * Times as the app stores them.
 */
public class TimeUtil {

    /** Now, in milliseconds since the epoch, as text. */
    public static String getCurrentTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }
}
