/*
 * Displays the location passed in the starting intent as one line of text: latitude and longitude,
 * each to six decimals.
 */
package gov.rentedex.cmp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the place that CMPShowLocationPlugin hands on ("lbsLatitude", "lbsLongitude"). The map SDK
 * is not in the build: the place is shown as its coordinates.
 */
public class ShowLocationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView place = new TextView(this);
        // Locale.US keeps the decimal separator a dot on every device, and a missing extra reads
        // as NaN and prints as such.
        place.setText(String.format(Locale.US, "%.6f, %.6f",
                getIntent().getDoubleExtra("lbsLatitude", Double.NaN),
                getIntent().getDoubleExtra("lbsLongitude", Double.NaN)));
        setContentView(place);
    }
}
