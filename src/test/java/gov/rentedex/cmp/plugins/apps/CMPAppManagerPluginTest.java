/*
 * Exercises the app manager plugin through a page bridge, with a local MockWebServer serving app
 * packages and version lists. Each test starts from an emptied default Realm and a cleared static
 * app list, so earlier downloads do not show up. The first test follows one app through its whole
 * life: refused for space, rejected as a bad archive, installed, listed, opened on its entry page
 * and deleted. The other tests cover remote and native entries, starting or downloading another
 * installed app, and the preset apps' version list. Answers come from page.exec's return or, for
 * asynchronous work, from polling the page until a code appears.
 */
package gov.rentedex.cmp.plugins.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Environment;
import gov.rentedex.cmp.testing.MainLooper;
import gov.rentedex.cmp.testing.PageBridge;
import gov.rentedex.cmp.testing.TestRealm;
import gov.rentedex.cmp.ui.WebViewActivity;
import gov.rentedex.cmp.utiles.localdata.LocalDataUtile;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;

/** Pages download, list, open and delete web apps, and open other apps. */
@RunWith(RobolectricTestRunner.class)
public class CMPAppManagerPluginTest {
    private final MockWebServer server = new MockWebServer();
    private PageBridge page;

    @Before
    public void setUp() throws Exception {
        TestRealm.emptyDefaultRealm();
        // MAppManager keeps apps in static state, so it is reset to keep one test's installs out
        // of the next.
        org.crosswalk.engine.MAppManager.resetStaticApps();
        server.start();
        page = PageBridge.inWebViewHost();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds an app archive in memory. manifest.json names the app, version and appId and points
     * the phone entry at html/index.html, which the archive also contains.
     */
    private static byte[] appZip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write(new JSONObject().put("team", "rentedex").put("bundleName", "meeting").put("version", "2.0.1")
                    .put("appId", "66").put("entry", new JSONObject().put("phone", "html/index.html"))
                    .toString().getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("html/index.html"));
            zip.write("<html>meeting</html>".getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private String await(String wanted) throws Exception {
        StringBuilder got = new StringBuilder();
        // Each try appends page.poll()'s output, so text from several callbacks is matched
        // together and returned as a whole.
        MainLooper.waitUntil(() -> got.append(page.poll()).toString().contains(wanted));
        return got.toString();
    }

    private Intent nextStarted() {
        // Activities started by the plugin are recorded on the application's shadow, and each call
        // takes the next one in order.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aDownloadedAppIsListedOpensOnItsEntryPageAndIsDeleted() throws Exception {
        JSONObject meeting = new JSONObject().put("bundle_name", "meeting").put("team", "rentedex").put("version", "2.0.1");
        // Not enough free space: nothing is fetched.
        String refused = page.exec("CMPAppManagerPlugin", "downloadApp", new JSONObject().put("url", server.url("/app.zip").toString()));
        assertTrue(refused, refused.contains("12016"));
        // Registers 100000 free and available blocks for the data directory, so the space check
        // passes from here on.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);

        server.enqueue(new MockResponse().setBody(new Buffer().write("not a zip".getBytes(StandardCharsets.UTF_8))));
        page.exec("CMPAppManagerPlugin", "downloadApp", new JSONObject().put("url", server.url("/bad.zip").toString()));
        // A body that is not a zip is fetched but fails with code 12010.
        assertTrue(await("12010").contains("12010"));

        server.enqueue(new MockResponse().setBody(new Buffer().write(appZip())));
        page.exec("CMPAppManagerPlugin", "downloadApp", new JSONObject().put("url", server.url("/app.zip").toString()));
        // Progress is reported with a pos field, and "pos":1 marks the finished download.
        assertTrue(await("\"pos\":1}").contains("\"pos\":1}"));
        String list = page.exec("CMPAppManagerPlugin", "getDownloadAppList", new JSONObject());
        // bundle_identifier carries the manifest's appId, "66".
        assertTrue(list, list.contains("\"bundle_name\":\"meeting\"") && list.contains("\"bundle_identifier\":\"66\""));

        page.exec("CMPAppManagerPlugin", "loadApp", new JSONObject(meeting.toString()).put("appType", "default"));
        Intent open = nextStarted();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        String url = open.getStringExtra("url");
        assertTrue(url, url.startsWith("file://") && url.endsWith("/html/index.html") && new File(url.substring(7)).exists());

        page.exec("CMPAppManagerPlugin", "deleteApp", meeting);
        // Deletion is checked by polling the list every 20 ms, for up to 5 s, until the app no
        // longer appears.
        for (long end = System.currentTimeMillis() + 5000; page.exec("CMPAppManagerPlugin", "getDownloadAppList", new JSONObject()).contains("meeting")
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertFalse(page.exec("CMPAppManagerPlugin", "getDownloadAppList", new JSONObject()).contains("meeting"));
        // Deleting removed the unpacked files as well as the list entry.
        assertFalse(new File(url.substring(7)).exists());
        String gone = page.exec("CMPAppManagerPlugin", "getJSAPIUrl", new JSONObject().put("appId", "meeting"));
        // After deletion the app is unknown, so a request for its JS API address is answered with
        // 12020.
        assertTrue(gone, gone.contains("12020"));
    }

    @Test
    public void remoteAndNativeAppsOpenTheirAddresses() throws Exception {
        page.exec("CMPAppManagerPlugin", "loadApp", new JSONObject().put("appType", "integration_remote_url").put("entry", "https://example.org/app"));
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // A remote address opens in WebViewActivity with useNativebanner set.
        assertTrue(web.getBooleanExtra("useNativebanner", false));
        page.exec("CMPAppManagerPlugin", "loadApp", new JSONObject().put("appType", "integration_native").put("entry", "weixin://dl"));
        // A native entry is started as an intent whose data is the entry URL.
        assertEquals("weixin://dl", nextStarted().getDataString());
        String refused = page.exec("CMPAppManagerPlugin", "loadApp", new JSONObject().put("appType", "integration_native"));
        // Without an entry, a native load is answered with code 12003.
        assertTrue(refused, refused.contains("12003"));
    }

    @Test
    public void aThirdAppStartsWithItsEncryptedParamsOrIsDownloaded() throws Exception {
        JSONObject call = new JSONObject().put("androidAppEntry", "gov.rentedex.zhumu").put("androidDownloadUrl", "https://example.org/zhumu.apk")
                .put("params", new JSONObject().put("packageName", "gov.rentedex.zhumu").put("meetingId", "42"));
        page.exec("CMPAppManagerPlugin", "openThirdNative", call);
        // While the package is not installed, the download URL is opened instead.
        assertEquals("https://example.org/zhumu.apk", nextStarted().getDataString());

        ComponentName main = new ComponentName("gov.rentedex.zhumu", "gov.rentedex.zhumu.Main");
        ShadowPackageManager packages = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Makes the package appear installed with a launcher activity, so the next call can find
        // and start it.
        packages.addIntentFilterForActivity(main, launcher);
        page.exec("CMPAppManagerPlugin", "openThirdNative", call);
        Intent launch = nextStarted();
        assertEquals("gov.rentedex.zhumu", launch.getComponent().getPackageName());
        String params = launch.getStringExtra("params");
        // params is present but does not carry the meetingId key as plain text.
        assertTrue(params, params != null && !params.contains("meetingId"));
    }

    @Test
    public void thePresetAppsVersionsComeFromTheConfiguredServer() throws Exception {
        // The version-list address is read from local data under presetAppsMd5Url, so it is saved
        // there before the call.
        LocalDataUtile.saveDataForKey("presetAppsMd5Url", server.url("/checkVersion").toString(), true, false);
        server.enqueue(new MockResponse().setBody("[{\"appName\":\"cmp\",\"md5\":\"a1\"},{\"appName\":\"m3_apps_login\",\"md5\":\"b2\"},"
                + "{\"appName\":\"m3_apps_commons\",\"md5\":\"c3\"}]"));
        page.exec("CMPAppManagerPlugin", "getPresetAppsMd5");
        // Waiting for "c3", the last md5 in the list, means the whole list has been answered.
        String answer = await("c3");
        // The server's array of {appName, md5} entries is answered as one object that maps each
        // appName to its md5.
        assertTrue(answer, answer.contains("{\"cmp\":\"a1\",\"m3_apps_login\":\"b2\",\"m3_apps_commons\":\"c3\"}"));
        assertEquals("/checkVersion", server.takeRequest().getPath());
    }
}
