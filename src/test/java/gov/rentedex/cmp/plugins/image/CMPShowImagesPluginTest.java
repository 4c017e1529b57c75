/*
 * Checks that showImages starts the gallery activity and passes it the start position and the
 * picture list as intent extras. The page sends imageURLs as a JSON array turned into a string.
 * The plugin must turn that string into a string-array extra that keeps the same order.
 */
package gov.rentedex.cmp.plugins.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import gov.rentedex.cmp.testing.PageBridge;
import gov.rentedex.cmp.ui.TouchGalleryActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page shows pictures in the gallery screen. */
@RunWith(RobolectricTestRunner.class)
public class CMPShowImagesPluginTest {

    @Test
    public void showImagesOpensTheGalleryOnTheGivenPicture() throws Exception {
        PageBridge page = PageBridge.inWebViewHost();
        // Only the intent is inspected, so it does not matter whether these addresses on an unused
        // local port ever load.
        String urls = new JSONArray().put("http://127.0.0.1:1/a.png").put("http://127.0.0.1:1/b.png").toString();
        page.exec("CMPShowImagesPlugin", "showImages", new JSONObject().put("showIndex", 1).put("imageURLs", urls));
        Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TouchGalleryActivity.class.getName(), open.getComponent().getClassName());
        // Index 1 selects the second picture. Because getIntExtra falls back to 0, a missing extra
        // fails this check.
        assertEquals(1, open.getIntExtra("showIndex", 0));
        assertArrayEquals(new String[] {"http://127.0.0.1:1/a.png", "http://127.0.0.1:1/b.png"}, open.getStringArrayExtra("imageURLs"));
    }
}
