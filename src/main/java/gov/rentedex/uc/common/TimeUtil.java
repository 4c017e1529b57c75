/*
 * Formats a time in milliseconds for list rows, in the device's time zone and locale. The nearer
 * the time is to now, the shorter the pattern.
 */
package gov.rentedex.uc.common;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the lists show them.
 */
public class TimeUtil {

    public static String converCurrTime(Context context, long time) {
        // Same as the three-argument form, without the time on dates earlier this year.
        return converCurrTime(context, time, false);
    }

    /**
     * "HH:mm" for today, "MM-dd" for this year (with the time when withTime), else "yyyy-MM-dd".
     */
    public static String converCurrTime(Context context, long time, boolean withTime) {
        Calendar now = Calendar.getInstance(), then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else {
            pattern = withTime ? "MM-dd HH:mm" : "MM-dd";
        }
        // A today time gives something like "09:30"; a time from another year always gives the
        // full date with no time.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
