/*
 * Uploads a file from the app's cache directory through FileUploadPlugin to a MockWebServer. It
 * reads the streamed answer until it contains "pos":1 together with the file id and the server's
 * reply, then checks that the request body carried the file's bytes. It then checks the immediate
 * answers for an ftp address, a file path that does not exist and an empty file list.
 */
package gov.rentedex.cmp.plugins.file;

import static org.junit.Assert.assertTrue;

import gov.rentedex.cmp.testing.PageBridge;
import java.io.File;
import java.io.FileOutputStream;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A page uploads a file through FileUploadPlugin and gets the server's answer with the file's id. */
@RunWith(RobolectricTestRunner.class)
public class FileUploadPluginTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void uploadsTheFileAndRefusesANonHttpAddress() throws Exception {
        // Only one response is queued, for the single upload expected to reach the server.
        server.enqueue(new MockResponse().setBody("{\"atts\":[\"ok\"]}"));
        server.start();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("file body".getBytes("UTF-8"));
        }
        JSONArray files = new JSONArray().put(new JSONObject().put("filepath", file.getPath()).put("fileId", "f1"));
        PageBridge page = PageBridge.inWebViewHost();
        // fileList is passed as a JSON string, not as a nested array.
        page.exec("FileUploadPlugin", "upload", new JSONObject().put("fileList", files.toString())
                .put("url", server.url("/rentedex/rest/attachment").toString()));
        String answer = "";
        // Answers arrive in pieces, so they are appended in 200 ms waits until "pos":1 shows up or
        // 5 seconds pass.
        for (long end = System.currentTimeMillis() + 5000; !answer.contains("\"pos\":1") && System.currentTimeMillis() < end; ) {
            answer += page.awaitResult(200);
        }
        assertTrue(answer, answer.contains("\"pos\":1") && answer.contains("f1") && answer.contains("atts"));
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getBody().readUtf8().contains("file body"));

        // A non-http address is refused in the exec result itself, with codes F09 and 23002.
        String refused = page.exec("FileUploadPlugin", "upload", new JSONObject().put("fileList", files.toString())
                .put("url", "ftp://example.org/up"));
        assertTrue(refused, refused.contains(" F09 ") && refused.contains("23002"));

        // A file that is not there, and a list with no file, are answered too.
        JSONArray gone = new JSONArray().put(new JSONObject().put("filepath", file.getPath() + ".gone").put("fileId", "f2"));
        String missing = page.exec("FileUploadPlugin", "upload", new JSONObject().put("fileList", gone.toString())
                .put("url", server.url("/rentedex/rest/attachment").toString()));
        assertTrue(missing, missing.contains("23003") && missing.contains("f2"));
        // An empty list also gets F09 with 23003, the code the missing file got.
        String empty = page.exec("FileUploadPlugin", "upload", new JSONObject().put("fileList", "[]")
                .put("url", server.url("/rentedex/rest/attachment").toString()));
        assertTrue(empty, empty.contains(" F09 ") && empty.contains("23003"));
    }
}
