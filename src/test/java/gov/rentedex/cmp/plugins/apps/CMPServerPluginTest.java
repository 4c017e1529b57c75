/*
 * Saves server info and then a login result through CMPServerPlugin, checking the stored server,
 * user and session. It also checks that the login leads to a speech-permission request whose
 * answer is kept in local data. The mock server answers by path, and the test waits first for that
 * request and then for its stored result.
 */
package gov.rentedex.cmp.plugins.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.plugins.cookie.CookieManager;
import gov.rentedex.cmp.testing.PageBridge;
import gov.rentedex.cmp.testing.TestRealm;
import gov.rentedex.cmp.utiles.localdata.LocalDataUtile;
import java.util.concurrent.TimeUnit;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The login page hands the server and the login result to CMPServerPlugin, which sets up the session. */
@RunWith(RobolectricTestRunner.class)
public class CMPServerPluginTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aLoginIsSavedAndTheDevicesSpeechPermissionAsked() throws Exception {
        // A dispatcher answers every request by its path rather than from a queue. Any number of
        // other calls, in any order, all get {}, while only the permission path gets code 44003.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().contains("/xiaozhi/permission/")) {
                    return new MockResponse().setBody("{\"code\":44003,\"message\":\"no permission\"}");
                }
                return new MockResponse().setBody("{}");
            }
        });
        server.start();
        TestRealm.emptyDefaultRealm();
        PageBridge page = PageBridge.inWebViewHost();
        String base = server.url("").toString().replaceAll("/$", "");
        String saved = page.exec("CMPServerPlugin", "saveServerInfo", new JSONObject().put("serverID", "s1").put("serverurl", base));
        assertTrue(saved, saved.contains(" S01 "));
        assertEquals(base, ServerInfoManager.getServerInfo().getServerurl());

        String answer = page.exec("CMPServerPlugin", "saveLoginResult", new JSONObject().put("userID", "u1")
                .put("userName", "Li").put("jsessionId", "J1").put("loginUrl", base + "/rentedex/login"));
        assertTrue(answer, answer.contains("S01 CMPServerPlugin2 sOK"));
        assertEquals("u1", CMPUserInfoManager.getUserInfo().getUserID());
        assertEquals("J1", CookieManager.getSession().getJsessionId());
        assertEquals("http://" + server.getHostName() + ":" + server.getPort(), CookieManager.getSession().getBaseUrl());

        boolean asked = false;
        // Each take waits up to five seconds. A null on timeout ends the loop with asked still
        // false, and requests to other paths are skipped.
        for (RecordedRequest r; !asked && (r = server.takeRequest(5, TimeUnit.SECONDS)) != null; ) {
            asked = r.getPath().startsWith("/rentedex/rest/m3/individual/xiaozhi/permission/");
        }
        assertTrue(asked);
        long end = System.currentTimeMillis() + 5000;
        // The permission answer is stored some time later, so main-looper tasks are run every 20
        // ms until the code shows up or five seconds pass.
        while (!"44003".equals(LocalDataUtile.getDataForKey("speesh_n", true)) && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("44003", LocalDataUtile.getDataForKey("speesh_n", true));
        assertEquals("no permission", LocalDataUtile.getDataForKey("speesh_meesage_n", true));
    }
}
