/*
 * Drives EmailPlugin.sendEmail through the page bridge and checks both halves of the exchange. The
 * activity started for a result must be a chooser wrapping an ACTION_SENDTO mail intent built from
 * the receiver, subject and bodystr arguments. Once the host feeds RESULT_OK back, the page must
 * receive a success answer.
 */
package gov.rentedex.cmp.plugins.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import gov.rentedex.cmp.testing.PageBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** A page writes an e-mail: the user picks a mail app for it, and the page hears when it is sent. */
@RunWith(RobolectricTestRunner.class)
public class EmailPluginTest {

    @Test
    public void theMailGoesToAChooserAddressedAsThePageGaveItAndThePageHearsItWasSent() throws Exception {
        PageBridge page = PageBridge.inWebViewHost();
        page.exec("EmailPlugin", "sendEmail", new JSONObject().put("receiver", "li@example.org")
                .put("subject", "Report").put("bodystr", "Hello"));
        // The page's WebView context is the host activity, so its shadow records the intent the
        // plugin started for a result.
        ShadowActivity host = Shadows.shadowOf((Activity) page.webView.getContext());
        ShadowActivity.IntentForResult started = host.getNextStartedActivityForResult();
        Intent chooser = started.intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:li@example.org", mail.getDataString());
        assertEquals("Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));

        // The answer is polled after this line because the test expects it to come from the
        // chooser's result, not from the exec call.
        host.receiveResult(chooser, Activity.RESULT_OK, null);
        String answer = page.poll();
        // The raw bridge message is matched by status S01 and callback id EmailPlugin1 as
        // space-delimited tokens instead of being parsed.
        assertTrue(answer, answer.contains(" S01 EmailPlugin1 "));
    }
}
