package gov.rentedex.cmp.plugins.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.util.Base64;
import cn.veltanix.mobile.key.sdk.qrcode.QRCodeEncoder;
import gov.rentedex.cmp.testing.PageBridge;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page asks about local files and saves a picture into the gallery. */
@RunWith(RobolectricTestRunner.class)
public class CMPFilePluginTest {

    @Test
    public void getFileInfoDescribesTheFilesThatExistAndRefusesABadList() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plan.docx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1234]);
        }
        PageBridge page = PageBridge.inWebViewHost();
        String paths = new JSONArray().put("file://" + file.getPath()).put(file.getPath() + ".gone").toString();
        String answer = page.exec("CMPFilePlugin", "getFileInfo", new JSONObject().put("filepath", paths));
        // The bridge answer starts with callback tokens, so the JSON array is cut from the first
        // '['.
        JSONArray info = new JSONArray(answer.substring(answer.indexOf('[')));
        assertEquals(1, info.length());
        // 1234 is the count of zero bytes written above.
        assertEquals(1234, info.getJSONObject(0).getLong("fileSize"));
        assertEquals("docx", info.getJSONObject(0).getString("type"));
        assertEquals(file.getPath(), info.getJSONObject(0).getString("filepath"));
        // A bare name that is not a JSON array makes the whole call fail with F09 and code 1009.
        String refused = page.exec("CMPFilePlugin", "getFileInfo", new JSONObject().put("filepath", "plan.docx"));
        assertTrue(refused, refused.contains(" F09 ") && refused.contains("1009"));
    }

    @Test
    public void saveBase64WritesThePictureIntoTheGallery() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Rendering a QR code to a 64 by 64 bitmap and compressing it gives real PNG bytes, so the
        // plugin receives decodable image data.
        QRCodeEncoder.encodeToBitmap("x", 64, 64).compress(Bitmap.CompressFormat.PNG, 100, png);
        PageBridge page = PageBridge.inWebViewHost();
        page.exec("CMPFilePlugin", "saveBase64", new JSONObject().put("filename", "card.png")
                .put("base64", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)));
        // The save answers through a later callback, so the test waits up to 5000 ms instead of
        // using exec's return value.
        String answer = page.awaitResult(5000);
        String target = new JSONObject(answer.substring(answer.indexOf('{'))).getString("target");
        // The file must exist with content, not merely be named in the answer.
        assertTrue(target, target.endsWith("/Pictures/card.png") && new File(target).length() > 0);
    }
}
