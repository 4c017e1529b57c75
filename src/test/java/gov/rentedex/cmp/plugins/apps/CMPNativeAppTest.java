/*
 * Asks CMPNativeApp to open a screen by its short class name and checks the intent Robolectric
 * recorded. It then asks for a class that does not exist.
 */
package gov.rentedex.cmp.plugins.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import gov.rentedex.cmp.testing.PageBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A page opens one of the app's own screens (CMPNativeApp). */
@RunWith(RobolectricTestRunner.class)
public class CMPNativeAppTest {

    @Test
    public void opensTheNamedScreenWithItsDataOrAnswersItIsMissing() throws Exception {
        PageBridge page = PageBridge.inWebViewHost();
        page.exec("CMPNativeApp", "openNativeApp",
                new JSONObject().put("androidClassName", "LoadActivity").put("JID", "j1").put("data", "d1"));
        Application app = RuntimeEnvironment.getApplication();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        // The short name LoadActivity must resolve to the activity in the gov.rentedex.cmp.ui
        // package, and JID and data must be copied into extras of the same names.
        assertEquals("gov.rentedex.cmp.ui.LoadActivity", started.getComponent().getClassName());
        assertEquals("j1", started.getStringExtra("JID"));
        assertEquals("d1", started.getStringExtra("data"));

        // An unknown name starts nothing, and the failure comes back directly from exec with the
        // F09 marker and the expected error text.
        String missing = page.exec("CMPNativeApp", "openNativeApp", new JSONObject().put("androidClassName", "Nothing"));
        assertTrue(missing, missing.contains(" F09 ") && missing.contains("未找到该应用"));
    }
}
