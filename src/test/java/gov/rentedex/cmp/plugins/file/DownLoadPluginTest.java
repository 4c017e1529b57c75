/*
 * Runs DownLoadPlugin.download against a MockWebServer. The first call fetches the body into a
 * download folder and answers with pos 1 and the target. The identical second call is answered
 * from the default Realm's record, with isDownloaded and the same target and no new request. A
 * non-HTTP address is refused with 22002.
 */
package gov.rentedex.cmp.plugins.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.rentedex.cmp.testing.PageBridge;
import gov.rentedex.cmp.testing.TestRealm;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page downloads an attachment for offline use. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadPluginTest {

    /**
     * Cuts the bridge's leading tokens off and parses the JSON object payload.
     */
    private static JSONObject result(String answer) throws Exception {
        return new JSONObject(answer.substring(answer.indexOf('{')));
    }

    @Test
    public void aDownloadIsSavedAndTheSecondCallIsAnsweredFromTheStore() throws Exception {
        // The Realm is emptied first so no earlier record can answer the first call.
        TestRealm.emptyDefaultRealm();
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("minutes"));
        server.start();
        JSONObject call = new JSONObject().put("url", server.url("/att/7").toString()).put("title", "minutes.txt")
                .put("extData", new JSONObject().put("fileId", "7").put("origin", "s1").put("lastModified", "1700000000"));
        PageBridge page = PageBridge.inWebViewHost();
        page.exec("DownLoadPlugin", "download", call);
        // The download answers through a later callback, so it is awaited for up to 5000 ms.
        JSONObject first = result(page.awaitResult(5000));
        assertEquals(1, first.getInt("pos"));
        File target = new File(first.getString("target"));
        assertEquals("minutes", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        assertTrue(target.getParent().endsWith("download"));

        // The second call answers straight from exec, without a callback wait.
        JSONObject second = result(page.exec("DownLoadPlugin", "download", call));
        assertTrue(second.getBoolean("isDownloaded"));
        assertEquals(target.getPath(), second.getString("target"));
        // One request in total shows the second answer came from storage.
        assertEquals(1, server.getRequestCount());

        // An ftp address fails at once with 22002.
        String refused = page.exec("DownLoadPlugin", "download", new JSONObject().put("url", "ftp://example.org/a").put("title", "a"));
        assertTrue(refused, refused.contains("22002"));
        server.shutdown();
    }
}
