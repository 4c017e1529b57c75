/*
 * Drives the file preview screen through a download and then an open. A local MockWebServer starts
 * before each test, stops after it, and serves one queued body. The activity receives its file
 * description as a JSON string extra. The first click downloads the file; once the button shows
 * the open-file label, a second click starts a viewer for the saved copy.
 */
package gov.rentedex.cmp.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;
import gov.rentedex.cmp.R;
import gov.rentedex.cmp.download.activity.CMPFilePreviewActivity;
import gov.rentedex.cmp.testing.TestRealm;
import java.io.File;
import java.nio.file.Files;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** A chat's file: the preview screen downloads it from a server on this machine, then opens it. */
@RunWith(RobolectricTestRunner.class)
public class CMPFilePreviewActivityTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        TestRealm.emptyDefaultRealm();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void downloadsThenOpensTheFile() throws Exception {
        server.enqueue(new MockResponse().setBody("report body"));
        // fileSize 11 matches the 11 characters of "report body" served above.
        String request = new JSONObject().put("fileId", "f1").put("url", server.url("/files/report.pdf").toString())
                .put("fileName", "report.pdf").put("fileSize", 11).toString();
        // The request reaches the activity through the "h5_Request_par" extra. setup() takes the
        // activity to resumed, so its views are filled before they are read.
        CMPFilePreviewActivity preview = Robolectric.buildActivity(CMPFilePreviewActivity.class,
                new Intent().putExtra("h5_Request_par", request)).setup().get();
        assertEquals("report.pdf", ((TextView) preview.findViewById(R.id.rc_ac_tv_file_name)).getText().toString());
        Button button = preview.findViewById(R.id.rc_ac_btn_download_button);
        button.performClick();
        // The download completes asynchronously. Every 50 ms the main looper is idled so posted UI
        // updates can run, until the button shows the open-file label or 10 s pass.
        long end = System.currentTimeMillis() + 10000;
        while (!button.getText().toString().equals(preview.getString(R.string.rc_ac_file_download_open_file_btn))
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // The activity requested exactly the path from the url field.
        assertEquals("/files/report.pdf", server.takeRequest().getPath());
        button.performClick();
        Intent open = Shadows.shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The viewer is asked for application/pdf, which matches the .pdf name of the file.
        assertEquals("application/pdf", open.getType());
        File file = new File(open.getData().getPath());
        // The opened file holds the served bytes, so the download was written out in full.
        assertEquals("report body", new String(Files.readAllBytes(file.toPath())));
    }
}
