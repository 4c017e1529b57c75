/*
 * Drives the encrypt and decrypt actions of the encryption plugin through the page bridge. A
 * two-element value array is encrypted, its second element must change, and decrypting the result
 * must give back the original array exactly. Three malformed calls must then each answer with
 * their own error code.
 */
package gov.rentedex.cmp.plugins.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import gov.rentedex.cmp.testing.PageBridge;
import gov.rentedex.cmp.testing.TestRealm;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page keeps the login values encrypted and reads them back. */
@RunWith(RobolectricTestRunner.class)
public class CMPEncryptPluginTest {

    /**
     * Everything from the first bracket on is parsed as the value array, skipping the bridge's
     * prefix; an answer with no bracket makes indexOf return -1 and substring throw.
     */
    private static JSONArray values(String answer) throws Exception {
        return new JSONArray(answer.substring(answer.indexOf('[')));
    }

    @Test
    public void encryptedValuesDecryptBackAndBadInputIsRefused() throws Exception {
        TestRealm.emptyDefaultRealm();
        PageBridge page = PageBridge.inWebViewHost();
        // The second value mixes ASCII and CJK characters, so the round trip also covers
        // multi-byte text.
        JSONArray plain = new JSONArray().put("alice").put("s3cret密码");
        JSONArray encrypted = values(page.exec("CMPEncryptPlugin", "encryptM3Login", new JSONObject().put("value", plain)));
        assertNotEquals(plain.getString(1), encrypted.getString(1));
        assertEquals(plain.toString(), values(page.exec("CMPEncryptPlugin", "decryptM3Login", new JSONObject().put("value", encrypted))).toString());

        // Each refused call answers at once from exec, so its code is read from the return value
        // without polling.
        assertTrue(page.exec("CMPEncryptPlugin", "encryptM3Login", new JSONObject().put("value", new JSONArray())).contains("34001"));
        assertTrue(page.exec("CMPEncryptPlugin", "decryptM3Login", "no object").contains("34002"));
        assertTrue(page.exec("CMPEncryptPlugin", "decryptM3Login", new JSONObject().put("value", new JSONArray().put("bm90IERFUw=="))).contains("34005"));
    }
}
