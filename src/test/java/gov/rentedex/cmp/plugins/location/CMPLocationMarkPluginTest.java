/*
 * Opens the place picker through markLocation twice. The first time, the simulated current fix is
 * confirmed in the picker, and its coordinates must reach the page as strings. The second time,
 * the picker is cancelled and the page must get an error carrying 29001. Each time the picker's
 * start is awaited by draining the main looper until the start shows up.
 */
package gov.rentedex.cmp.plugins.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import gov.rentedex.cmp.testing.PageBridge;
import gov.rentedex.cmp.ui.MarkLocationActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** A page has the user pick a place. */
@RunWith(RobolectricTestRunner.class)
public class CMPLocationMarkPluginTest {

    @Test
    public void theConfirmedCurrentPlaceGoesBackToThePage() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);
        PageBridge page = PageBridge.inWebViewHost();
        page.exec("CMPLocationMarkPlugin", "markLocation", new JSONObject());
        ShadowActivity host = Shadows.shadowOf((Activity) page.webView.getContext());
        ShadowActivity.IntentForResult started = null;
        // Waits up to 5 s. Each pass drains the main looper and checks for a started activity. If
        // none appears, started stays null and the next use of it throws a NullPointerException.
        for (long end = System.currentTimeMillis() + 5000; started == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            started = host.getNextStartedActivityForResult();
        }
        MarkLocationActivity picker = Robolectric.buildActivity(MarkLocationActivity.class, started.intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The picker's layout root is the first child of the content frame. Its second child is
        // pressed as the confirm control, and that press must finish the picker.
        ViewGroup content = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        content.getChildAt(1).performClick();
        assertTrue(picker.isFinishing());
        Intent result = Shadows.shadowOf(picker).getResultIntent();
        // Compares the double extra with the simulated fix to within 1e-9.
        assertEquals(31.2304, result.getDoubleExtra("result_mark_latitude", 0), 1e-9);
        // Passing the picker's own result code and intent to the host stands in for Android
        // delivering the result.
        host.receiveResult(started.intent, Shadows.shadowOf(picker).getResultCode(), result);
        String answer = page.poll();
        assertTrue(answer, answer.contains("\"lbsLatitude\":\"31.2304\"") && answer.contains("\"lbsLongitude\":\"121.4737\""));

        page.exec("CMPLocationMarkPlugin", "markLocation", new JSONObject());
        started = null;
        for (long end = System.currentTimeMillis() + 5000; started == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            started = host.getNextStartedActivityForResult();
        }
        // No picker is built this time; the host just receives RESULT_CANCELED with no data.
        host.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(page.poll().contains("29001"));
    }
}
