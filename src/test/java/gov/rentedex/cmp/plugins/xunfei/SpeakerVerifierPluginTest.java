/*
 * Drives SpeakerVerifierPlugin through a page bridge from start to finish. A password request made
 * before speech is entitled is refused. A mock server then answers the entitlement request that
 * SpeechAuthManager sends, and the test waits until IATUtile reports speech as valid. Next it
 * fetches five eight-digit training passwords, trains alice's voice over two listens, and checks
 * that her voice verifies while another voice is refused. Each listen reads SpeakerVerifier.voice
 * and then clears it, so the voice is set again before every train and verify call.
 */
package gov.rentedex.cmp.plugins.xunfei;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import com.iflytek.cloud.SpeakerVerifier;
import gov.rentedex.cmp.database.ServerInfoRealmObject;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.testing.PageBridge;
import gov.rentedex.cmp.testing.TestRealm;
import gov.rentedex.speech.SpeechAuthManager;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A page trains the user's voice print, then verifies it. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerVerifierPluginTest {

    @Test
    public void aTrainedVoiceIsVerifiedAndAnotherIsRefused() throws Exception {
        TestRealm.emptyDefaultRealm();
        // The plugin records audio, so RECORD_AUDIO is granted to the application before any
        // plugin call.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PageBridge page = PageBridge.inWebViewHost();
        // Asked before any entitlement has been fetched, getPassword answers at once with a result
        // containing 39005.
        String refused = page.exec("SpeakerVerifierPlugin", "getPassword", new JSONObject().put("type", 0));
        assertTrue(refused, refused.contains("39005"));

        // The speech entitlement the login chain gets from the server.
        MockWebServer server = new MockWebServer();
        // One queued body is enough for the single entitlement request that is asserted below.
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"message\":\"ok\"}"));
        server.start();
        ServerInfoRealmObject s = new ServerInfoRealmObject();
        s.setServerID("s1");
        // The server URL is stored without its trailing slash. Without that, the app's appended
        // path would start with a double slash and the startsWith check below would fail.
        s.setJsonString("{\"serverID\":\"s1\",\"serverurl\":\"" + server.url("").toString().replaceAll("/$", "") + "\"}");
        ServerInfoManager.setServerInfo(s);
        SpeechAuthManager.getSpeechAuth((Activity) page.webView.getContext());
        // takeRequest blocks until the request arrives, and its path must be the xiaozhi
        // permission endpoint.
        assertTrue(server.takeRequest().getPath().startsWith("/rentedex/rest/m3/individual/xiaozhi/permission/"));
        // Polls for up to 5 seconds, running queued main-looper work every 20 ms, so that the
        // handling of the response can complete before isSpeechValid is checked again.
        for (long end = System.currentTimeMillis() + 5000; !gov.rentedex.cmp.plugins.xunfei.utile.IATUtile.isSpeechValid()
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        // Type 1 with an auth id asks for training passwords; the answer comes later through the
        // page callback, so it is read with poll.
        page.exec("SpeakerVerifierPlugin", "getPassword", new JSONObject().put("type", 1).put("mAuthId", "alice"));
        String passwords = page.poll();
        // (?s) lets .* span newlines; the text must hold a JSON array of exactly five quoted
        // 8-digit strings, as getPasswordList produces.
        assertTrue(passwords, passwords.matches("(?s).*\\[\"\\d{8}\",\"\\d{8}\",\"\\d{8}\",\"\\d{8}\",\"\\d{8}\"\\].*"));
        SpeakerVerifier.voice = "alice";
        page.exec("SpeakerVerifierPlugin", "train", new JSONObject().put("mAuthId", "alice"));
        String first = page.poll();
        // The first training listen reports ready, a volume of 10 and end, and its last message
        // ends with " n1".
        assertTrue(first, first.contains("ready") && first.contains("\"volume\":10") && first.contains("end") && first.endsWith(" n1"));
        SpeakerVerifier.voice = "alice";
        page.exec("SpeakerVerifierPlugin", "train", new JSONObject().put("mAuthId", "alice"));
        String trained = page.poll();
        // The second listen finishes training, so its last message no longer ends with " n1".
        assertTrue(trained, !trained.endsWith(" n1"));

        SpeakerVerifier.voice = "alice";
        page.exec("SpeakerVerifierPlugin", "verify", new JSONObject().put("mAuthId", "alice"));
        String verified = page.poll();
        // The trained voice against alice's model gives " n1" and end, with no "code" field.
        assertTrue(verified, verified.contains(" n1") && verified.contains("end") && !verified.contains("\"code\""));
        SpeakerVerifier.voice = "mallory";
        page.exec("SpeakerVerifierPlugin", "verify", new JSONObject().put("mAuthId", "alice"));
        String wrong = page.poll();
        // A different voice checked against alice's model is refused with 39006.
        assertTrue(wrong, wrong.contains("39006"));
        server.shutdown();
    }
}
