/*
 * Asks for the position twice with fine-location permission granted. The first time there is no
 * fix, and the answer must be an error carrying 28002 and 13. After a simulated GPS fix, the
 * answer must carry the coordinates. getLocationInfo must then give the same latitude as a string
 * and an empty address.
 */
package gov.rentedex.cmp.plugins.location;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import gov.rentedex.cmp.testing.PageBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A page asks where the device is. */
@RunWith(RobolectricTestRunner.class)
public class AMapLocationPluginTest {

    @Test
    public void thePositionReachesThePageAndWithoutOneItIsAnError() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PageBridge page = PageBridge.inWebViewHost();
        page.exec("AMapLocationPlugin", "getLocation");
        // The answer is read with poll, not from exec's return value.
        String none = page.poll();
        assertTrue(none, none.contains("28002") && none.contains("13"));

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9042);
        here.setLongitude(116.4074);
        Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);
        page.exec("AMapLocationPlugin", "getLocation");
        String answer = page.poll();
        // getLocation reports the coordinates as numbers nested under coordinate, while
        // getLocationInfo below reports the latitude as a string.
        assertTrue(answer, answer.contains("{\"coordinate\":{\"latitude\":39.9042,\"longitude\":116.4074}}"));
        page.exec("AMapLocationPlugin", "getLocationInfo");
        answer = page.poll();
        assertTrue(answer, answer.contains("\"lbsLatitude\":\"39.9042\"") && answer.contains("\"lbsAddr\":\"\""));
    }
}
