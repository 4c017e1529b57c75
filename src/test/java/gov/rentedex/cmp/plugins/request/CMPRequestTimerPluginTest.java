/*
 * Starts the keep-online poll from a page, picks out the service start the plugin issued, and runs
 * OnlineTimerService under Robolectric against a local server. The first test feeds two good
 * replies and then a 500 with code 1005. It expects exactly three requests, a session-invalid
 * dialog broadcast, and a service stop after invalidate. The second test feeds only 500s and
 * expects polling to stop after four. setUp gives each test a fresh server, page and application
 * shadow.
 */
package gov.rentedex.cmp.plugins.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import gov.rentedex.cmp.testing.PageBridge;
import gov.rentedex.cmp.ui.service.OnlineTimerService;
import java.util.concurrent.TimeUnit;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

/** A page starts the keep-online poll; the service polls the server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class CMPRequestTimerPluginTest {
    private final MockWebServer server = new MockWebServer();
    private PageBridge page;
    /**
     * Shadow of the application, used to read the started and stopped services and the sent
     * broadcasts.
     */
    private ShadowApplication app;

    @Before
    public void setUp() throws Exception {
        server.start();
        app = Shadows.shadowOf((Application) RuntimeEnvironment.getApplication());
        page = PageBridge.inWebViewHost();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Starts the poll from the page and runs the service the way Android would. */
    private void startFromPage() throws Exception {
        // A small interval keeps the polls quick. The plugin answers OK directly from exec.
        assertTrue(page.exec("CMPRequestTimerPlugin", "start",
                new JSONObject().put("url", server.url("/online").toString()).put("timeInterval", 150)).contains("OK"));
        // The page's start is the last one; screens restart the poll as they open.
        Intent started = null;
        // The loop ends when the queue is empty. If no start was queued, started stays null and
        // the next line fails.
        for (Intent next = app.getNextStartedService(); next != null; next = app.getNextStartedService()) {
            started = next;
        }
        assertEquals(server.url("/online").toString(), started.getStringExtra(OnlineTimerService.URL_KEY));
        // startCommand(0, 1) passes no flags and start id 1, as a first delivery would.
        Robolectric.buildService(OnlineTimerService.class, started).create().startCommand(0, 1);
    }

    /** Lets real time pass (the service measures it) and the main thread run its delayed polls. */
    private void waitForRequests(int count) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        // Polls for up to 8 s until the expected count is reached. Each pass sleeps 200 ms of wall
        // time, then runs 200 ms of looper time.
        while (server.getRequestCount() < count && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        }
        // Some more time: no further request may come.
        for (int i = 0; i < 4; i++) {
            Thread.sleep(200);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void pollsUntilTheSessionIsInvalidThenAsksForLogin() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{}"));
        // The third reply fails with 1005. Polling must end there and a session-invalid dialog
        // must be requested.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"code\":\"1005\",\"message\":\"session expired\"}"));
        startFromPage();
        waitForRequests(3);
        assertEquals(3, server.getRequestCount());
        assertEquals("/online", server.takeRequest().getPath());
        Intent dialog = null;
        // Keeps the last matching broadcast if several were sent.
        for (Intent i : app.getBroadcastIntents()) {
            if ("CMP.ShowDialogBroadReciver".equals(i.getAction())) {
                dialog = i;
            }
        }
        assertNotNull(dialog);
        assertEquals("showSessionInvalidAlert", dialog.getStringExtra("type"));
        assertTrue(dialog.getStringExtra("data").contains("session expired"));

        assertTrue(page.exec("CMPRequestTimerPlugin", "invalidate", new JSONObject()).contains("OK"));
        // invalidate must stop OnlineTimerService.
        assertEquals(OnlineTimerService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void stopsAfterFourErrorsInARow() throws Exception {
        // Six errors are queued but only four may be requested, so the poll must give up after
        // four errors in a row.
        for (int i = 0; i < 6; i++) {
            server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"code\":\"500\"}"));
        }
        startFromPage();
        waitForRequests(4);
        assertEquals(4, server.getRequestCount());
    }
}
