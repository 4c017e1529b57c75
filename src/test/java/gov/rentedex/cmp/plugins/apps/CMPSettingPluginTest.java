/*
 * Calls enterSetting through the page bridge and checks that it succeeds and starts the system
 * settings screen.
 */
package gov.rentedex.cmp.plugins.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import gov.rentedex.cmp.testing.PageBridge;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page sends the user to the system settings. */
@RunWith(RobolectricTestRunner.class)
public class CMPSettingPluginTest {

    @Test
    public void enterSettingOpensTheSystemSettings() throws Exception {
        PageBridge page = PageBridge.inWebViewHost();
        assertTrue(page.exec("CMPSettingPlugin", "enterSetting").contains(" S01 "));
        // Robolectric records started activities instead of launching them, so the next recorded
        // one must carry the ACTION_SETTINGS action.
        assertEquals(Settings.ACTION_SETTINGS,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }
}
