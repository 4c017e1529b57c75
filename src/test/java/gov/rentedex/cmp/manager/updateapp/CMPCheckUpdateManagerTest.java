/*
 * Runs the update check against different server entries and answers, and records what
 * DownloadListener reports. useServer stores a current server, with an update server address only
 * when one is given. check starts checkUpdateForAsy with a listener that appends to heard, then
 * polls until the expected number of reports arrive. The cases run in order: no update address,
 * same version, a newer version with a download, and a failing server. Each case uses the
 * responses queued just before it.
 */
package gov.rentedex.cmp.manager.updateapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import gov.rentedex.cmp.database.ServerInfoRealmObject;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import java.util.ArrayList;
import java.util.List;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The start's update check asks the update server on this machine and reports through DownloadListener. */
@RunWith(RobolectricTestRunner.class)
public class CMPCheckUpdateManagerTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Shared between the listener and the test. check clears it before every run, so each result
     * holds only that run's reports.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void useServer(String updateUrl) {
        ServerInfoRealmObject server = new ServerInfoRealmObject();
        server.setServerID("s1");
        server.setJsonString("{\"serverID\":\"s1\",\"serverurl\":\"http://127.0.0.1:1\",\"serverVersion\":\"7.0\""
                + (updateUrl == null ? "" : ",\"updateServer\":{\"url\":\"" + updateUrl + "\"}") + "}");
        ServerInfoManager.setServerInfo(server);
    }

    private List<String> check(int answers) throws Exception {
        heard.clear();
        new CMPCheckUpdateManager(activity, new CMPCheckUpdateManager.DownloadListener() {
            @Override
            public void isDownloadFinish(boolean isDownload) {
                heard.add("finish " + isDownload);
            }

            @Override
            public void isDownloadStart() {
                heard.add("start");
            }

            @Override
            public void isDownloadError(int errorCode) {
                heard.add("error " + errorCode);
            }
        }).checkUpdateForAsy();
        // Reports may be posted to the main looper, so the loop idles it every 20 ms until enough
        // reports arrive or 10 s pass.
        long end = System.currentTimeMillis() + 10000;
        while (heard.size() < answers && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return heard;
    }

    @Test
    public void reportsNoUpdateAnUpdateOrAnError() throws Exception {
        useServer(null);
        // With no update address, the check reports error 1.
        assertEquals(List.of("error 1"), check(1));

        useServer(server.url("/update").toString());
        server.enqueue(new MockResponse().setBody("{\"lastversion\":\"1.6.6\",\"msgcode\":0}"));
        assertEquals(List.of("finish false"), check(1));
        // The check is a request to <update url>/validateversion carrying clienttype androidphone
        // and clientversion 1.6.6. A lastversion equal to that version gives finish false.
        assertTrue(server.takeRequest().getPath().startsWith("/update/validateversion?clienttype=androidphone&clientversion=1.6.6"));

        server.enqueue(new MockResponse().setBody("{\"lastversion\":\"1.10.0\",\"downloadurl\":\"" + server.url("/cmp.apk") + "\"}"));
        server.enqueue(new MockResponse().setBody("APK"));
        // 1.10.0 counts as newer than 1.6.6, so versions are compared part by part (10 > 6), not
        // as text. The second queued response is the downloaded APK, and start is reported before
        // finish true.
        assertEquals(List.of("start", "finish true"), check(2));

        server.enqueue(new MockResponse().setResponseCode(503));
        // A 503 answer is reported as error 2.
        assertEquals(List.of("error 2"), check(1));
    }
}
