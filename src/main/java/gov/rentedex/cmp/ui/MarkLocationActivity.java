/*
 * Builds a text line and a confirm button in code, asks the location utility for the current
 * position, and shows the address, or the coordinates when the address is empty. On confirm, the
 * values are copied into public static fields that outlive the activity. The address and
 * coordinates also go back to the caller in the result intent.
 */
package gov.rentedex.cmp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.plugins.location.utile.AMapLocationUtiles;

import org.json.JSONObject;

/**
 * Picks the current place for CMPLocationMarkPlugin: the place is located, shown (no map is
 * drawn), and on confirm its lbs* fields are kept here and the screen returns OK.
 */
public class MarkLocationActivity extends Activity {

    /**
     * These are static, so they hold the last confirmed place after the activity finishes, until
     * the next confirm overwrites them.
     */
    public static String lbsAddr;
    public static String category;
    public static String lbsProvince;
    public static String lbsTown;
    public static String lbsStreet;
    public static String lbsLatitude;
    public static String lbsCountry;
    public static String lbsLongitude;
    public static String lbsCity;

    /**
     * The last successful location result; null until the success callback runs.
     */
    private JSONObject place;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final TextView text = new TextView(this);
        final Button confirm = new Button(this);
        confirm.setText(R.string.common_sure);
        // Disabled until success stores place, so confirm() always has a result to read.
        confirm.setEnabled(false);
        confirm.setOnClickListener(v -> confirm());
        layout.addView(text);
        layout.addView(confirm);
        setContentView(layout);
        AMapLocationUtiles.getLocation(AMapLocationUtiles.TYPE_GETLOCATIONINFO, this, new AMapLocationUtiles.LocationListener() {
            @Override
            public void success(String json) {
            }

            @Override
            public void success(JSONObject json) {
                place = json;
                String addr = json.optString("lbsAddr");
                // With no address, the coordinates are shown instead: lbsLatitude 30.5 and
                // lbsLongitude 114.3 appear as "30.5, 114.3".
                text.setText(addr.isEmpty() ? json.optString("lbsLatitude") + ", " + json.optString("lbsLongitude") : addr);
                confirm.setEnabled(true);
            }

            @Override
            public void error(JSONObject json) {
                // An error only shows its message. The button stays as it was, so a failed first
                // lookup cannot be confirmed.
                text.setText(json.optString("message"));
            }

            @Override
            public void error(String json) {
                text.setText(json);
            }
        });
    }

    private void confirm() {
        // optString turns missing keys into empty strings, so these fields are never null after a
        // confirm.
        lbsAddr = place.optString("lbsAddr");
        category = place.optString("category");
        lbsProvince = place.optString("lbsProvince");
        lbsTown = place.optString("lbsTown");
        lbsStreet = place.optString("lbsStreet");
        lbsLatitude = place.optString("lbsLatitude");
        lbsCountry = place.optString("lbsCountry");
        lbsLongitude = place.optString("lbsLongitude");
        lbsCity = place.optString("lbsCity");
        // The coordinates are sent as doubles parsed from the strings, so parseDouble needs
        // numeric text in both.
        setResult(RESULT_OK, new Intent().putExtra("result_mark_location", lbsAddr)
                .putExtra("result_mark_latitude", Double.parseDouble(lbsLatitude))
                .putExtra("result_mark_longitude", Double.parseDouble(lbsLongitude)));
        // finish hands this result to the activity that started this one for a result.
        finish();
    }
}
