/*
 * Runs openThirdApp through a page bridge with a link scheme that no installed activity handles,
 * and checks the failure answer the page gets back.
 */
package gov.rentedex.cmp.plugins.apps;

import static org.junit.Assert.assertTrue;

import gov.rentedex.cmp.testing.PageBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page opens another app by its link (CMPHandleThirdApp). */
@RunWith(RobolectricTestRunner.class)
public class CMPHandleThirdAppTest {

    @Test
    public void aLinkNoAppHandlesIsAnError() throws Exception {
        PageBridge page = PageBridge.inWebViewHost();
        // No activity is registered for this made-up scheme, so the failure comes back straight
        // from exec and must carry both F09 and 14001.
        String answer = page.exec("CMPHandleThirdApp", "openThirdApp", new JSONObject().put("urlScheme", "nothing://open"));
        assertTrue(answer, answer.contains(" F09 ") && answer.contains("14001"));
    }
}
