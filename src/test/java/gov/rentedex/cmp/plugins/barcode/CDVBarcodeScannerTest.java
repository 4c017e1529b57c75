/*
 * Tests the scan plugin end to end without a camera: a QR picture is written to disk and fed to
 * the scanner through the pick-picture flow. In the first test the scanner is a separate activity
 * whose result intent is handed back to the host page. In the second, the scanner screen hosts the
 * page itself and must stay open.
 */
package gov.rentedex.cmp.plugins.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import cn.veltanix.mobile.key.sdk.qrcode.QRCodeEncoder;
import gov.rentedex.cmp.testing.MainLooper;
import gov.rentedex.cmp.testing.PageBridge;
import java.io.File;
import java.io.FileOutputStream;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page scans a code: the scanner opens, and a code read from a picked picture goes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class CDVBarcodeScannerTest {

    @Test
    public void aCodeInAPickedPictureReachesThePage() throws Exception {
        PageBridge page = PageBridge.inWebViewHost();
        page.exec("CDVBarcodeScanner", "scan");
        ShadowActivity host = Shadows.shadowOf((Activity) page.webView.getContext());
        // scan starts the scanner for a result, and the recorded intent is reused to build the
        // scanner so it sees the same extras.
        Intent open = host.getNextStartedActivityForResult().intent;
        Activity scanner = Robolectric.buildActivity(BarcodeScanActivity.class, open).setup().get();

        pickPicture(scanner, "meeting:302");
        // The test waits for the scanner to finish before reading its result intent, which must
        // carry the decoded text and type 1.
        MainLooper.waitUntil(scanner::isFinishing);
        Intent result = Shadows.shadowOf(scanner).getResultIntent();
        assertEquals("meeting:302", result.getStringExtra(BarcodeScanActivity.SCAN_RESULT_KEY));
        assertEquals(1, result.getIntExtra(BarcodeScanActivity.SCAN_TYPE, -1));

        // Robolectric does not pass results between activities on its own, so the host is given
        // the result by hand before the page is polled. The answer must name the QR_CODE format.
        host.receiveResult(open, Activity.RESULT_OK, result);
        String answer = page.poll();
        assertTrue(answer, answer.contains("meeting:302") && answer.contains("QR_CODE"));
    }

    /** The user picks a picture of code on the scanner's gallery button. */
    private static void pickPicture(Activity scanner, String code) throws Exception {
        // A 240 by 240 PNG of the code goes to the cache dir. The click on camera_preview must
        // then ask for a picture with ACTION_PICK, and a file uri to the PNG is returned as the
        // pick result.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            QRCodeEncoder.encodeToBitmap(code, 240, 240).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        scanner.findViewById(gov.rentedex.cmp.R.id.camera_preview).performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Shadows.shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void onTheShortcutScanScreenACodeReachesItsOwnPage() throws Exception {
        BarcodeScanActivity2 scanner = Robolectric.buildActivity(BarcodeScanActivity2.class, new Intent()
                .putExtra("url", "about:blank").putExtra("type", 1025)).setup().get();
        PageBridge page = PageBridge.of(scanner);
        // The shortcut scan screen must register the CMPExposedJsApi interface on its own web
        // view, so a page loaded there can call the plugins.
        assertNotNull(Shadows.shadowOf((WebView) page.webView.getView()).getJavascriptInterface("CMPExposedJsApi"));
        page.exec("CDVBarcodeScanner", "scan");
        pickPicture(scanner, "room:7");
        String[] answer = {""};
        // answer is a one-element array because the lambda can only capture effectively final
        // locals. Polling appends until some answer arrives.
        MainLooper.waitUntil(() -> !(answer[0] += page.poll()).isEmpty());
        assertTrue(answer[0], answer[0].contains("room:7"));
        // Here the scanner hosts the page, so delivering the code must leave it open.
        assertTrue(!scanner.isFinishing());
    }
}
