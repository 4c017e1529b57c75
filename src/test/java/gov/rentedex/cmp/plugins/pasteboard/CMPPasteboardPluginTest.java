/*
 * Checks that setString puts the given value on the system clipboard as the first item of the
 * primary clip. It also checks that a call without a value is refused, with 10091 in the result.
 */
package gov.rentedex.cmp.plugins.pasteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import gov.rentedex.cmp.testing.PageBridge;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page copies text to the clipboard. */
@RunWith(RobolectricTestRunner.class)
public class CMPPasteboardPluginTest {

    @Test
    public void setStringPutsTheValueOnTheClipboardAndNeedsOne() throws Exception {
        PageBridge page = PageBridge.inWebViewHost();
        page.exec("CMPPasteboardPlugin", "setString", new JSONObject().put("value", "会议室 302"));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The value mixes Chinese characters, a space and digits, and it must come back unchanged.
        assertEquals("会议室 302", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // An empty argument object, with no value key at all.
        String refused = page.exec("CMPPasteboardPlugin", "setString", new JSONObject());
        assertTrue(refused, refused.contains("10091"));
    }
}
