/*
 * Opens two pages in separate hosts. One registers for app.refresh and the other fires it with
 * data, and the listening page's web view must receive the trigger call.
 */
package gov.rentedex.cmp.plugins.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import gov.rentedex.cmp.testing.PageBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** One page listens for an event type; another page fires it and the first page's web view is told. */
@RunWith(RobolectricTestRunner.class)
public class CMPWebviewListenerFirePluginTest {

    @Test
    public void aFiredEventReachesThePageThatListensForIt() throws Exception {
        PageBridge listening = PageBridge.inWebViewHost();
        PageBridge firing = PageBridge.inWebViewHost();
        listening.exec("CMPWebviewListenerAddPlugin", "add", new JSONObject().put("type", "app.refresh"));
        String answer = firing.exec("CMPWebviewListenerFirePlugin", "fire",
                new JSONObject().put("type", "app.refresh").put("data", new JSONObject().put("n", 1)));
        assertTrue(answer, answer.contains(" S01 "));
        // The event is delivered as a javascript: url loaded into the listening web view. It calls
        // cmp.event.trigger with the type, document and the data serialized as JSON.
        assertEquals("javascript:cmp.event.trigger(\"app.refresh\",document,{\"n\":1})",
                Shadows.shadowOf((WebView) listening.webView.getView()).getLastLoadedUrl());
    }
}
