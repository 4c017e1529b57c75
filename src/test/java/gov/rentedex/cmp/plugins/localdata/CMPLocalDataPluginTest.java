/*
 * Writes a value under one identifier, reads it back, then reads an identifier that was never
 * written. That last read must give an error result whose message says the data was not found in
 * the cache. The default realm is emptied first so the missing key is truly absent.
 */
package gov.rentedex.cmp.plugins.localdata;

import static org.junit.Assert.assertTrue;

import gov.rentedex.cmp.testing.PageBridge;
import gov.rentedex.cmp.testing.TestRealm;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page keeps data through CMPLocalDataPlugin. */
@RunWith(RobolectricTestRunner.class)
public class CMPLocalDataPluginTest {

    @Test
    public void aPageWritesThenReadsItsDataAndAMissingKeyIsAnError() throws Exception {
        TestRealm.emptyDefaultRealm();
        PageBridge page = PageBridge.inWebViewHost();
        String wrote = page.exec("CMPLocalDataPlugin", "write", new JSONObject().put("identifier", "k1").put("data", "v1"));
        // A successful write answers with sOK rather than a data payload.
        assertTrue(wrote, wrote.contains(" sOK"));
        String read = page.exec("CMPLocalDataPlugin", "read", new JSONObject().put("identifier", "k1"));
        assertTrue(read, read.contains("\"data\":\"v1\""));
        String missing = page.exec("CMPLocalDataPlugin", "read", new JSONObject().put("identifier", "none"));
        assertTrue(missing, missing.contains("F09 ") && missing.contains("缓存文件中未找到该数据"));
    }
}
