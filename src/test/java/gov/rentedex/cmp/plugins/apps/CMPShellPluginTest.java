/*
 * Checks the version check against a mock update server whose download address is AES-encrypted
 * and hex-encoded. The page must receive the address decrypted with a key placed in local data. A
 * second call with a malformed update url must be refused at once.
 */
package gov.rentedex.cmp.plugins.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.rentedex.cmp.database.ServerInfoRealmObject;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.testing.PageBridge;
import gov.rentedex.cmp.testing.TestRealm;
import gov.rentedex.cmp.utiles.EncryptUtils;
import gov.rentedex.cmp.utiles.localdata.LocalDataUtile;
import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page asks the update server whether a newer client is out. */
@RunWith(RobolectricTestRunner.class)
public class CMPShellPluginTest {

    /**
     * Replaces the current server info with one whose server version is 3.5 and whose
     * updateServer.url is the given text, which the plugin then reads.
     */
    private static void useServer(String updateUrl) throws Exception {
        ServerInfoRealmObject s = new ServerInfoRealmObject();
        s.setServerID("s1");
        s.setJsonString(new JSONObject().put("serverID", "s1").put("serverVersion", "3.5")
                .put("updateServer", new JSONObject().put("url", updateUrl)).toString());
        ServerInfoManager.setServerInfo(s);
    }

    @Test
    public void checkVersionHandsOnTheDecryptedDownloadAddressAndNeedsAValidUpdateServer() throws Exception {
        TestRealm.emptyDefaultRealm();
        String key = "0123456789abcdef";
        // The test encrypts the address itself and writes each byte as two lowercase hex digits.
        // The plugin must hex-decode and decrypt with the same key to get the address back.
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        StringBuilder hex = new StringBuilder();
        for (byte b : aes.doFinal("https://example.org/cmp-1.7.0.apk".getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new JSONObject().put("lastversion", "1.7.0").put("msgcode", 1)
                .put("downloadurl", hex.toString()).toString()));
        server.start();
        useServer(server.url("/update").toString());
        // The key is stored under EncryptUtils.C_sAesKey_Key before the call, and the decrypted
        // address in the answer shows it was read from there.
        LocalDataUtile.saveDataForKey(EncryptUtils.C_sAesKey_Key, key, true, false);
        PageBridge page = PageBridge.inWebViewHost();
        page.exec("CMPShellPlugin", "checkVersion", new JSONObject());
        String answer = page.awaitResult(5000);
        // The expected text writes its slashes as \/, which is how the answer's JSON carries them.
        assertTrue(answer, answer.contains("\"downloadurl\":\"https:\\/\\/example.org\\/cmp-1.7.0.apk\""));
        // The expected path pins the query: client type androidphone and server version 3.5 from
        // useServer, appended to the /update path.
        assertEquals("/update/validateversion?clienttype=androidphone&clientversion=1.6.6&serverversion=3.5",
                server.takeRequest().getPath());
        server.shutdown();

        useServer("not an address");
        // Unlike the first call, the refusal comes straight back from exec and must carry -1111.
        String refused = page.exec("CMPShellPlugin", "checkVersion", new JSONObject());
        assertTrue(refused, refused.contains("-1111"));
    }
}
