/*
 * Runs showLocation against a local server that returns coordinates and expects a success result
 * plus a started ShowLocationActivity. It then builds that screen and checks that its first view
 * shows latitude, then longitude.
 */
package gov.rentedex.cmp.plugins.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import gov.rentedex.cmp.testing.PageBridge;
import gov.rentedex.cmp.ui.ShowLocationActivity;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A page shows a member's place: the server gives its coordinates and the location screen opens on them. */
@RunWith(RobolectricTestRunner.class)
public class CMPShowLocationPluginTest {
    /**
     * A new server is created for each test instance and shut down in tearDown, so no replies
     * carry over between tests.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void theServersPlaceOpensTheLocationScreen() throws Exception {
        // The body gives longitude first, but the screen text checked below must still put
        // latitude first.
        server.enqueue(new MockResponse().setBody("{\"lbsLongitude\":116.397,\"lbsLatitude\":39.909}"));
        server.start();
        PageBridge page = PageBridge.inWebViewHost();
        page.exec("CMPShowLocationPlugin", "showLocation", new JSONObject().put("lbsUrl", server.url("/lbs/1").toString()));
        String answer = page.awaitResult(5000);
        assertTrue(answer, answer.contains(" S01 "));
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShowLocationActivity.class.getName(), started.getComponent().getClassName());
        ShowLocationActivity screen = Robolectric.buildActivity(ShowLocationActivity.class, started).setup().get();
        TextView place = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // Both values are shown with six decimal places, so 39.909 becomes 39.909000 and 116.397
        // becomes 116.397000.
        assertEquals("39.909000, 116.397000", place.getText().toString());
    }
}
