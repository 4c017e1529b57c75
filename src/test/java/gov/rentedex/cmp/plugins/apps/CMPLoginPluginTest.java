/*
 * Drives CMPLoginPlugin against a local mock server that answers twice, first with an empty body
 * and then with text. It checks both the answers the page receives and the form the plugin posted.
 */
package gov.rentedex.cmp.plugins.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.rentedex.cmp.testing.PageBridge;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page logs in through CMPLoginPlugin: the server's empty answer is a login, any other a failure. */
@RunWith(RobolectricTestRunner.class)
public class CMPLoginPluginTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void anEmptyAnswerLogsInAndAnyOtherFails() throws Exception {
        // Responses are served in queue order, so the first login gets the empty body and the
        // second gets the text.
        server.enqueue(new MockResponse().setBody(""));
        server.enqueue(new MockResponse().setBody("bad password"));
        server.start();
        PageBridge page = PageBridge.inWebViewHost();
        JSONObject login = new JSONObject().put("url", server.url("/rentedex/login/login.do").toString())
                .put("username", "li").put("password", "p w");
        page.exec("CMPLoginPlugin", "login", login);
        // The login answer does not come back from exec, so the test waits up to five seconds for
        // the page to be called back.
        String answer = page.awaitResult(5000);
        assertTrue(answer, answer.contains(" S01 "));
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        String form = request.getBody().readUtf8();
        // The form is URL-encoded, so the space in the password "p w" arrives as p%20w.
        assertTrue(form, form.contains("login_username=li") && form.contains("login_password=p%20w"));

        // The same request is sent again, and this time the server's non-empty body must turn into
        // an F09 answer carrying 15001.
        page.exec("CMPLoginPlugin", "login", login);
        answer = page.awaitResult(5000);
        assertTrue(answer, answer.contains(" F09 ") && answer.contains("15001"));
    }
}
