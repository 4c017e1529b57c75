/*
 * Points the app at a mock server, saves schedule settings from a page, and checks that the sync
 * that follows posts the chosen apps and stores the server's event locally. The event is stored
 * after the page call returns, so the test polls the Realm until it appears and then reads the
 * settings back.
 */
package gov.rentedex.cmp.plugins.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.Looper;
import gov.rentedex.cmp.database.ServerInfoRealmObject;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.plugins.apps.entity.CalenderEventInfo;
import gov.rentedex.cmp.testing.PageBridge;
import gov.rentedex.cmp.testing.TestRealm;
import io.realm.Realm;
import io.realm.RealmResults;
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
import org.robolectric.Shadows;

/** A page saves its schedule sync settings; the server's events go into the calendar and are remembered. */
@RunWith(RobolectricTestRunner.class)
public class CMPSchedulePluginTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void settingsAreKeptAndTheServersEventsAddedToTheCalendar() throws Exception {
        // The single queued answer carries one event, e1, with sync time t9, and that time is what
        // the stored row must end up with.
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"syncTime\":\"t9\",\"datas\":[{\"subject\":\"Meeting\","
                + "\"timeCalEventID\":\"e1\",\"beginDate\":1000,\"endDate\":2000,\"alarmDate\":5,\"addedEvent\":true}]}"));
        server.start();
        TestRealm.emptyDefaultRealm();
        ServerInfoRealmObject s = new ServerInfoRealmObject();
        s.setServerID("s1");
        s.setJsonString("{\"serverID\":\"s1\",\"serverurl\":\"" + server.url("").toString().replaceAll("/$", "") + "\"}");
        ServerInfoManager.setServerInfo(s);
        // Calendar read and write permissions are granted before the page runs, since the server's
        // events are meant to go into the device calendar.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        PageBridge page = PageBridge.inWebViewHost();

        JSONObject data = new JSONObject().put("autoSync", true).put("immediateSync", true).put("apps", new JSONArray().put("3"));
        String wrote = page.exec("CMPSchedulePlugin", "writeConfig", new JSONObject().put("data", data));
        assertTrue(wrote, wrote.contains(" S01 "));
        RecordedRequest request = server.takeRequest();
        // Writing the settings must send one sync request to this path, with the apps list ["3"]
        // in its JSON body.
        assertEquals("/rentedex/rest/events/sync/arrangetimes", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("\"apps\":[\"3\"]"));

        RealmResults<CalenderEventInfo> events = Realm.getDefaultInstance().where(CalenderEventInfo.class).findAll();
        // The loop runs for up to five seconds. Each pass runs pending main-looper tasks, sleeps
        // 20 ms and re-queries for e1. If nothing arrives, the check on the sync time below fails.
        for (long end = System.currentTimeMillis() + 5000; events.isEmpty() && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            events = Realm.getDefaultInstance().where(CalenderEventInfo.class).equalTo("timeCalEventID", "e1").findAll();
        }
        assertEquals("t9", events.last().getSyncTime());

        String read = page.exec("CMPSchedulePlugin", "readConfig", new JSONObject());
        assertTrue(read, read.contains("autoSync"));
    }
}
