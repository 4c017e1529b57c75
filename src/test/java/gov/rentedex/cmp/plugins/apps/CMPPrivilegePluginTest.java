/*
 * Writes a privileges object through the page bridge and checks both the plugin's answer and the
 * global privilege state read afterwards.
 */
package gov.rentedex.cmp.plugins.apps;

import static org.junit.Assert.assertTrue;

import gov.rentedex.cmp.manager.CMPPrivilegeManager;
import gov.rentedex.cmp.testing.PageBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page hands the app the user's privileges. */
@RunWith(RobolectricTestRunner.class)
public class CMPPrivilegePluginTest {

    @Test
    public void thePrivilegesAPageWritesAreTheAppsFromThenOn() throws Exception {
        PageBridge page = PageBridge.inWebViewHost();
        String answer = page.exec("CMPPrivilegePlugin", "writePrivilege",
                new JSONObject().put("values", new JSONObject().put("hasColNew", true)));
        assertTrue(answer, answer.contains(" S01 CMPPrivilegePlugin1 "));
        // CMPPrivilegeManager is read statically, so the hasColNew flag the page wrote must be
        // visible outside that page.
        assertTrue(CMPPrivilegeManager.getPrivilege().isHasColNew());
    }
}
