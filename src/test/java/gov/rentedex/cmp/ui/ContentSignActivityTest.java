/*
 * Follows a signing request from a page to the saved document. The page opens the native signing
 * screen through the native-app plugin, and the test builds that screen from the intent it
 * started. It then checks the two-page document, the licence toast, the request to the signing
 * endpoint, a drawn stroke and the saved file. The document and the mock server answer are
 * prepared first, and the saved JSON is read back from the same path the screen returns.
 */
package gov.rentedex.cmp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.caltemex.showpdf.DJContentView;
import gov.rentedex.cmp.R;
import gov.rentedex.cmp.testing.PageBridge;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** A page opens an AIP document for the user to sign in full text. */
@RunWith(RobolectricTestRunner.class)
public class ContentSignActivityTest {

    @Test
    public void theSignerWritesOnTheDocumentAndItIsSavedWithItsValuesWhileTheLicenceIsRefused() throws Exception {
        File aip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "form.aip");
        // A two-page document written as JSON, so the saved result can be parsed with the same
        // library.
        Files.write(aip.toPath(), "{\"pages\":2}".getBytes(StandardCharsets.UTF_8));
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("ok\n"));
        server.start();
        // A licence string is stored in preferences, but validation goes to a host under the
        // reserved .invalid domain, so it cannot succeed and the failure toast asserted below
        // appears.
        RuntimeEnvironment.getApplication().getSharedPreferences("djstandDemo", 0).edit().putString("licStr", "LIC-123").commit();
        JSONObject param = new JSONObject().put("baseUrl", server.url("/seeyon").toString()).put("userName", "李明")
                .put("affairId", "a1").put("nodeName", "n1").put("signDataStr", "{\"biztype\":\"1111\"}")
                .put("canEdit", "true").put("affairState", "3").put("aipFilePath", aip.getPath())
                .put("aipValidateUrl", "http://licence.invalid/").put("aipValidateName", "demo");

        PageBridge page = PageBridge.inWebViewHost();
        page.exec("CMPNativeApp", "openNativeApp", new JSONObject().put("androidClassName", "ContentSignActivity").put("data", param.toString()));
        // The plugin starts the screen for a result from the page's host activity; the test builds
        // the screen itself from that recorded intent.
        Intent open = Shadows.shadowOf((Activity) page.webView.getContext()).getNextStartedActivityForResult().intent;
        ContentSignActivity screen = Robolectric.buildActivity(ContentSignActivity.class, open).setup().get();
        LinearLayout content = screen.findViewById(R.id.ll_content);
        // Dispatching pre-draw by hand lets the content area finish its setup, after which the
        // document view is its first child.
        content.getViewTreeObserver().dispatchOnPreDraw();
        DJContentView document = (DJContentView) content.getChildAt(0);
        assertEquals(2, document.getPageCount());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("授权失败"));

        screen.findViewById(R.id.ll_sign).performClick();
        // The sign button requests dj.jsp under the base path with the user name as a query
        // parameter; the path is URL-decoded so the CJK name compares as text.
        assertEquals("/seeyon/dj.jsp?userName=李明", java.net.URLDecoder.decode(server.takeRequest().getPath(), "UTF-8"));
        // Gives the response time to arrive off the main thread, then idles the main looper so it
        // is handled before drawing.
        Thread.sleep(300);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // A down at 10,10 and an up at 40,30 five milliseconds later draw one stroke, which is
        // saved as the single note.
        document.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        document.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, 40, 30, 0));
        screen.findViewById(R.id.ll_save).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(aip.getPath(), Shadows.shadowOf(screen).getResultIntent().getStringExtra("result"));

        JSONObject saved = new JSONObject(new String(Files.readAllBytes(aip.toPath()), StandardCharsets.UTF_8));
        // The biztype value from the signature data is saved under a page-prefixed key, and the
        // note is named from the affair id and node name with a _1 suffix.
        assertEquals("1111", saved.getJSONObject("values").getString("Page2.biztype"));
        assertEquals("李明", saved.getString("user"));
        JSONArray notes = saved.getJSONArray("notes");
        assertEquals(1, notes.length());
        assertEquals("a1,n1_1", notes.getJSONObject(0).getString("name"));
        server.shutdown();
    }
}
