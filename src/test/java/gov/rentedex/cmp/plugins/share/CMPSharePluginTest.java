/*
 * Checks that a share call from a page starts the system chooser wrapping a send intent. The title
 * becomes the subject, and the text and link become the body on separate lines; the image link
 * appears in neither extra.
 */
package gov.rentedex.cmp.plugins.share;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import gov.rentedex.cmp.testing.PageBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A page shares a link. */
@RunWith(RobolectricTestRunner.class)
public class CMPSharePluginTest {

    @Test
    public void theLinkGoesToTheShareChooser() throws Exception {
        PageBridge page = PageBridge.inWebViewHost();
        page.exec("CMPSharePlugin", "share", new JSONObject().put("title", "周报").put("text", "本周工作")
                .put("url", "https://example.org/r/1").put("imgUrl", "https://example.org/r/1.png"));
        // The chooser is the next activity recorded as started on the application's shadow; the
        // send intent itself travels inside it as the chooser's EXTRA_INTENT.
        Intent chooser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("周报", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("本周工作\nhttps://example.org/r/1", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
