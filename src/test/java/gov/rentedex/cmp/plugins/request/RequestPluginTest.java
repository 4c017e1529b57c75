/*
 * Sends get and post requests through RequestPlugin to a local server. It checks both what the
 * page receives and what the server records. Headers and parameters come from the page as JSON
 * strings. The post body is JSON when dataType says so and form-encoded when the Content-Type
 * header asks for it. A 500 reply must come back as an error result holding the code and the
 * server's message.
 */
package gov.rentedex.cmp.plugins.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.rentedex.cmp.testing.PageBridge;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page in the app's web view host asks RequestPlugin for a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class RequestPluginTest {
    /**
     * A new server for each test: setUp starts it and tearDown shuts it down.
     */
    private final MockWebServer server = new MockWebServer();
    private PageBridge page;

    @Before
    public void setUp() throws Exception {
        server.start();
        page = PageBridge.inWebViewHost();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void getAndPostReturnTheServersBody() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"hello\":\"get\"}"));
        // The query string and the header value must reach the server exactly as given.
        page.exec("RequestPlugin", "get", new JSONObject().put("url", server.url("/api/a?x=1").toString())
                .put("headers", "{\"X-Token\":\"t1\"}"));
        assertTrue(page.awaitResult(5000).contains("{\"hello\":\"get\"}"));
        RecordedRequest get = server.takeRequest();
        assertEquals("GET", get.getMethod());
        assertEquals("/api/a?x=1", get.getPath());
        assertEquals("t1", get.getHeader("X-Token"));

        server.enqueue(new MockResponse().setBody("posted"));
        // The parameter value is percent-encoded, yet the server must receive the decoded
        // character. So the plugin has to decode parameters before building the JSON body.
        page.exec("RequestPlugin", "post", new JSONObject().put("url", server.url("/api/b").toString())
                .put("parameter", "{\"name\":\"%E5%BC%A0\"}").put("dataType", "application/json"));
        assertTrue(page.awaitResult(5000).contains("posted"));
        RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        assertEquals("{\"name\":\"张\"}", post.getBody().readUtf8());

        server.enqueue(new MockResponse().setBody("a=1"));
        // There is no dataType here; the Content-Type header alone selects form encoding, and each
        // JSON key becomes a form field.
        page.exec("RequestPlugin", "post", new JSONObject().put("url", server.url("/api/form").toString())
                .put("parameter", "{\"a\":\"1\",\"b\":\"two\"}")
                .put("headers", "{\"Content-Type\":\"application/x-www-form-urlencoded\"}"));
        assertTrue(page.awaitResult(5000).contains("a=1"));
        RecordedRequest form = server.takeRequest();
        String body = form.getBody().readUtf8();
        // Only the presence of each field is checked, so the order of a=1 and b=two does not
        // matter.
        assertTrue(body, body.contains("a=1") && body.contains("b=two"));
    }

    @Test
    public void aServerErrorReachesTheErrorCallbackAsTheAppsErrorJson() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"message\":\"broken\"}"));
        page.exec("RequestPlugin", "get", new JSONObject().put("url", server.url("/api/x").toString()));
        String answer = page.awaitResult(5000);
        // An error result (status 9 = ERROR) carrying the server's message and the HTTP code.
        assertTrue(answer, answer.contains("F09 ") && answer.contains("\"code\":500") && answer.contains("broken"));
    }
}
