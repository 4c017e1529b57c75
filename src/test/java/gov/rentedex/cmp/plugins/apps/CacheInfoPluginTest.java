/*
 * Puts a 1536-byte file in a subfolder of the external cache, then checks the reported size and
 * that clearing removes everything.
 */
package gov.rentedex.cmp.plugins.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.rentedex.cmp.testing.PageBridge;
import java.io.File;
import java.io.FileOutputStream;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A page shows the size of the app's cache and clears it. */
@RunWith(RobolectricTestRunner.class)
public class CacheInfoPluginTest {

    @Test
    public void reportsTheCachesSizeThenEmptiesIt() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getExternalCacheDir();
        File nested = new File(cache, "pics");
        nested.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(nested, "a.jpg"))) {
            out.write(new byte[1536]);
        }
        PageBridge page = PageBridge.inWebViewHost();
        String size = page.exec("CacheInfoPlugin", "getCacheLength", new JSONObject());
        // The size must include files in subfolders: 1536 / 1024 = 1.5, expected as s1.50KB with
        // two decimals.
        assertTrue(size, size.contains(" s1.50KB"));
        String cleared = page.exec("CacheInfoPlugin", "clearCache", new JSONObject());
        assertTrue(cleared, cleared.contains(" S01 "));
        // Nothing may remain in the cache folder, not even the pics subfolder itself.
        assertEquals(0, cache.listFiles().length);
    }
}
