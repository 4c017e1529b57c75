/*
 * Calls downloadSdk with a host URL and checks three things. The plugin requests /rest/jssdk/stub
 * under that host and reports success under callback DownloadSdkPlugin1. The response body is
 * written to cmp/commons/rentedex-js-sdk/rentedex-js-sdk.js in the app's files folder.
 */
package gov.rentedex.cmp.plugins.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.rentedex.cmp.testing.PageBridge;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page fetches the server's JS SDK into the app's common web files. */
@RunWith(RobolectricTestRunner.class)
public class DownloadSdkPluginTest {

    @Test
    public void theServersSdkIsSavedWhereTheWebAppsLoadIt() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("window.sdk = 1;"));
        server.start();
        PageBridge page = PageBridge.inWebViewHost();
        // The host carries the /m3 path, which the request path must keep as its prefix.
        page.exec("DownloadSdkPlugin", "downloadSdk", new JSONObject().put("host", server.url("/m3").toString()));
        String answer = page.awaitResult(5000);
        assertTrue(answer, answer.contains(" S01 DownloadSdkPlugin1 "));
        // takeRequest returns the single enqueued exchange, so its path shows how the address was
        // built: host path plus /rest/jssdk/stub.
        assertEquals("/m3/rest/jssdk/stub", server.takeRequest().getPath());
        File sdk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cmp/commons/rentedex-js-sdk/rentedex-js-sdk.js");
        assertEquals("window.sdk = 1;", new String(Files.readAllBytes(sdk.toPath()), StandardCharsets.UTF_8));
        server.shutdown();
    }
}
