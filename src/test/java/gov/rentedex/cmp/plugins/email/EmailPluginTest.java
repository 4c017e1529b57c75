package gov.rentedex.cmp.plugins.email;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import gov.rentedex.cmp.testing.PageBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A page writes an e-mail: the user picks a mail app for it. */
@RunWith(RobolectricTestRunner.class)
public class EmailPluginTest {

    @Test
    public void theMailGoesToAChooserAddressedAsThePageGaveIt() throws Exception {
        PageBridge page = PageBridge.inWebViewHost();
        page.exec("EmailPlugin", "sendEmail", new JSONObject().put("receiver", "li@example.org")
                .put("subject", "Report").put("bodystr", "Hello"));
        Intent chooser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:li@example.org", mail.getDataString());
        assertEquals("Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
