/*
 * Round-trips text with Chinese characters through the plugin's gzip and ungzip actions on one
 * page. It then checks that unpacking a value that does not unpack gives an error result carrying
 * 26003.
 */
package gov.rentedex.cmp.plugins.gzip;

import static org.junit.Assert.assertTrue;

import gov.rentedex.cmp.testing.PageBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page packs and unpacks text through GzipPlugin. */
@RunWith(RobolectricTestRunner.class)
public class GzipPluginTest {

    @Test
    public void gzippedDataUnzipsBackToTheText() throws Exception {
        PageBridge page = PageBridge.inWebViewHost();
        // Mixed Chinese and ASCII text shows that non-ASCII characters survive the round trip
        // unchanged.
        String packed = page.exec("GzipPlugin", "gzip", new JSONObject().put("data", "数据 data"));
        // The bridge hands bytes to the page as "A" and their Base64.
        String answer = page.exec("GzipPlugin", "ungzip",
                new JSONObject().put("data", packed.substring(packed.indexOf(" A") + 2).trim()));
        assertTrue(answer, answer.contains("\"value\":\"数据 data\""));
        // This input cannot be unpacked, so the answer must be an error (F09) that carries 26003.
        String broken = page.exec("GzipPlugin", "ungzip", new JSONObject().put("data", "bm90IGd6aXA="));
        assertTrue(broken, broken.contains("F09 ") && broken.contains("26003"));
    }
}
