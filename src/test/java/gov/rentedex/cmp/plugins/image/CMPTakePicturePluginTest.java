/*
 * Drives the whole picture flow with the camera and preview screens simulated. The page's
 * takePicture starts a capture intent, and the test writes a JPEG to the output file the plugin
 * chose. The test returns that result, confirms the picture in the preview screen, and feeds the
 * preview's result back to the host. The plugin must then upload to the local server. It must
 * answer the page with the simulated GPS latitude and an attachment list built from the server's
 * reply. Camera and location permissions, a fake camera activity and the media store provider must
 * all be in place before takePicture is called.
 */
package gov.rentedex.cmp.plugins.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.os.Bundle;
import java.io.File;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import cn.veltanix.mobile.key.sdk.qrcode.QRCodeEncoder;
import gov.rentedex.cmp.R;
import gov.rentedex.cmp.testing.PageBridge;
import gov.rentedex.cmp.testing.TestProvider;
import gov.rentedex.cmp.testing.TestRealm;
import gov.rentedex.cmp.ui.ShowPictureActivity;
import java.io.FileOutputStream;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** A page has the user take a picture, stamped with time and place, and uploads it. */
@RunWith(RobolectricTestRunner.class)
public class CMPTakePicturePluginTest {

    /** The device's media store, as far as Android asks it to scan a picture file the camera is to write. */
    public static class MediaStoreProvider extends TestProvider {
        /**
         * Answers every call by wrapping its argument as a file URI under EXTRA_STREAM and ignores
         * the method and extras. A call that names a path gets that same path back.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
    }

    @Test
    public void theTakenPictureIsShownThenUploadedAndThePageGetsTheAttachment() throws Exception {
        TestRealm.emptyDefaultRealm();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        // With no activity that handles ACTION_IMAGE_CAPTURE in the default category, the capture
        // intent would resolve to nothing. This component fills that role.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
        // The answer must echo this fix's latitude as the string "30.5928".
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.5928);
        here.setLongitude(114.3055);
        Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // Registering under the media store authority routes the plugin's calls to that authority
        // to MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        MockWebServer server = new MockWebServer();
        // There is one queued reply: a single attachment whose filename must appear in the answer
        // as name and whose fileUrl must appear unchanged.
        server.enqueue(new MockResponse().setBody("{\"atts\":[{\"fileUrl\":\"-42\",\"filename\":\"IMG.jpg\",\"createdate\":\"1700000000000\"}]}"));
        server.start();

        PageBridge page = PageBridge.inWebViewHost();
        page.exec("CMPTakePicturePlugin", "takePicture", new JSONObject().put("userName", "李明").put("uploadPicUrl", server.url("/upload").toString()));
        ShadowActivity host = Shadows.shadowOf((Activity) page.webView.getContext());
        Intent shoot = host.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
        Uri output = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture activity never runs, so the test writes the picture itself to the path the
        // plugin put in EXTRA_OUTPUT. A 200x200 encoded bitmap serves as the image and is saved as
        // JPEG at quality 90.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            QRCodeEncoder.encodeToBitmap("photo", 200, 200).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Reports the shot as taken. The plugin then starts the preview screen for a result.
        host.receiveResult(shoot, Activity.RESULT_OK, null);
        Intent show = host.getNextStartedActivityForResult().intent;
        // The preview is built from the plugin's own intent. The main looper is drained so the
        // work it posted runs before the use button is pressed.
        ShowPictureActivity preview = Robolectric.buildActivity(ShowPictureActivity.class, show).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        preview.findViewById(R.id.use).performClick();
        // Sends the preview's own result intent back to the host, which lets the plugin go on to
        // the upload.
        host.receiveResult(show, Activity.RESULT_OK, Shadows.shadowOf(preview).getResultIntent());
        // The upload and the answer arrive asynchronously, so the test waits up to 5000 ms.
        String answer = page.awaitResult(5000);
        assertTrue(answer, answer.contains("\"lbsLatitude\":\"30.5928\"") && answer.contains("\"listAttachment\":[")
                && answer.contains("\"name\":\"IMG.jpg\"") && answer.contains("\"fileUrl\":\"-42\""));
        // Confirms that the upload went to the URL the page passed.
        assertEquals("/upload", server.takeRequest().getPath());
        server.shutdown();
    }
}
