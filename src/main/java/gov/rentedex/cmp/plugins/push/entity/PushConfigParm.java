/*
 * A value object for the push settings, kept as three keys in a private preferences file of its
 * own. read builds an instance from that file and falls back to the field defaults for any missing
 * key. serializationToSharee writes all three keys back in one edit. equals and hashCode compare
 * the three values, so a freshly read copy can be compared with an edited one.
 */
package gov.rentedex.cmp.plugins.push.entity;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Objects;

/**
 * The user's push settings: whether to be told at all (useReceive), and the hours to be told in
 * (startReceiveTime to endReceiveTime, "HH:mm"). Kept in the app's preferences.
 */
public class PushConfigParm {
    private static final String C_sPrefs = "PushConfigParm";
    /**
     * With these defaults, a device that never saved settings is told at every minute of the day.
     */
    private boolean useReceive = true;
    private String startReceiveTime = "00:00";
    /**
     * The times are kept as the strings given; nothing here checks the HH:mm form or that start
     * comes before end.
     */
    private String endReceiveTime = "23:59";

    public boolean isUseReceive() {
        return useReceive;
    }

    public String getStartReceiveTime() {
        return startReceiveTime;
    }

    public String getEndReceiveTime() {
        return endReceiveTime;
    }

    /**
     * apply writes to disk in the background, while a read right after it already sees the new
     * values in memory.
     */
    public void serializationToSharee(Context context) {
        context.getSharedPreferences(C_sPrefs, Context.MODE_PRIVATE).edit().putBoolean("useReceive", useReceive)
                .putString("startReceiveTime", startReceiveTime).putString("endReceiveTime", endReceiveTime).apply();
    }

    /**
     * The settings saved last, or the defaults (told at all hours).
     */
    public static PushConfigParm read(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(C_sPrefs, Context.MODE_PRIVATE);
        PushConfigParm parm = new PushConfigParm();
        // Each field's own initial value serves as the fallback, so the defaults live in one
        // place.
        parm.useReceive = prefs.getBoolean("useReceive", parm.useReceive);
        parm.startReceiveTime = prefs.getString("startReceiveTime", parm.startReceiveTime);
        parm.endReceiveTime = prefs.getString("endReceiveTime", parm.endReceiveTime);
        return parm;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PushConfigParm)) {
            return false;
        }
        PushConfigParm p = (PushConfigParm) o;
        // Objects.equals lets a null time equal another null time.
        return useReceive == p.useReceive && Objects.equals(startReceiveTime, p.startReceiveTime)
                && Objects.equals(endReceiveTime, p.endReceiveTime);
    }

    @Override
    public int hashCode() {
        // Hashes the same three values that equals compares, which keeps the two consistent.
        return Objects.hash(useReceive, startReceiveTime, endReceiveTime);
    }
}
