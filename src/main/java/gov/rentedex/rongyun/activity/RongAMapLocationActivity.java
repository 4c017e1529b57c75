/*
 * Activity with no content view that answers at once. onCreate scans the enabled location
 * providers for the newest last-known fix, sets the result and finishes, so the caller gets it in
 * onActivityResult.
 */
package gov.rentedex.rongyun.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Picks the place to send in a chat: the device's last known position, answered as "lat" and
 * "lng" (RESULT_OK), or RESULT_CANCELED when there is none or it may not be read.
 */
public class RongAMapLocationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Location best = null;
        try {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) lists only enabled providers. Their cached fixes are compared by
            // getTime and the most recent wins, so a GPS fix from a minute ago beats a network fix
            // from an hour ago.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException denied) {
            // Without location permission, getLastKnownLocation throws SecurityException; any fix
            // found before that is dropped, so the answer is canceled.
            best = null;
        }
        if (best == null) {
            setResult(RESULT_CANCELED);
        } else {
            // lat and lng are put as double extras.
            setResult(RESULT_OK, new Intent().putExtra("lat", best.getLatitude()).putExtra("lng", best.getLongitude()));
        }
        finish();
    }
}
