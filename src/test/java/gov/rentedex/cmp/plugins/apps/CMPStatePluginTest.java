/*
 * Registers hide and wakeup requests from a page, then drives the host activity through stop and
 * restart and checks each request the mock server receives. The data object in the wakeup answer
 * becomes the body of the next hide, so the three queued responses are consumed in order: hide,
 * wakeup, hide.
 */
package gov.rentedex.cmp.plugins.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import gov.rentedex.cmp.manager.activity.CMPActivityManager;
import gov.rentedex.cmp.testing.PageBridge;
import gov.rentedex.cmp.testing.TestRealm;
import gov.rentedex.cmp.ui.WebViewActivity;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A page asks to tell its server when the app goes to the background and comes back. */
@RunWith(RobolectricTestRunner.class)
public class CMPStatePluginTest {

    @Test
    public void theServerHearsTheAppHideAndWakeUpWithTheParametersItGaveBack() throws Exception {
        TestRealm.emptyDefaultRealm();
        // count is a static field of CMPActivityManager and outlives a single test. Resetting it
        // to zero lets the stop and restart below be counted from a clean start.
        Field count = CMPActivityManager.class.getDeclaredField("count");
        count.setAccessible(true);
        ((AtomicInteger) count.get(null)).set(0);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{\"data\":{\"statistic\":7}}"));
        server.enqueue(new MockResponse().setBody("{}"));
        server.start();
        ActivityController<WebViewActivity> host = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("isH5", true).putExtra("url", "about:blank")).setup();
        PageBridge page = PageBridge.of(host.get());
        String answer = page.exec("CMPStatePlugin", "sendRequestByActiveState", new JSONObject().put("params", new JSONObject()
                .put("hide", new JSONObject().put("url", server.url("/hide").toString()))
                .put("wakeup", new JSONObject().put("url", server.url("/wakeup").toString()).put("data", "{\"user\":\"u1\"}"))));
        assertTrue(answer, answer.contains(" S01 CMPStatePlugin1 "));

        host.pause().stop();
        RecordedRequest hide = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/hide", hide.getPath());
        // No wakeup answer has come back yet, so the first hide posts statistic -1.
        assertEquals("{\"statistic\":-1}", hide.getBody().readUtf8());
        host.restart();
        RecordedRequest wakeup = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/wakeup", wakeup.getPath());
        assertEquals("{\"user\":\"u1\"}", wakeup.getBody().readUtf8());
        // The pause lets the wakeup answer {"data":{"statistic":7}} come back, and poll drains
        // what the page was sent, before the host stops again.
        Thread.sleep(500);
        page.poll();
        host.stop();
        // The second hide now posts the data object from the wakeup answer, here statistic 7.
        assertEquals("{\"statistic\":7}", server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
        server.shutdown();
    }
}
