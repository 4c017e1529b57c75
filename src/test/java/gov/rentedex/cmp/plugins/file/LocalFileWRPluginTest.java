package gov.rentedex.cmp.plugins.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import gov.rentedex.cmp.testing.PageBridge;
import java.io.File;
import java.nio.file.Files;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page writes a binary file and reads it back, by file:// address. */
@RunWith(RobolectricTestRunner.class)
public class LocalFileWRPluginTest {

    @Test
    public void writtenBytesReadBackAndOnlyFileAddressesAreTaken() throws Exception {
        // The plugin takes the path after "file:///", which a device resolves from its root directory
        // and this run from its working directory.
        File file = new File("target/local-file-wr.bin");
        // 0 and 0xff are included so the round trip covers byte values that are not printable
        // text.
        byte[] bytes = {0, 1, 2, (byte) 0xff, 42};
        // NO_WRAP keeps the encoded text free of line breaks, so the read answer can be matched
        // with contains.
        String data = Base64.encodeToString(bytes, Base64.NO_WRAP);
        PageBridge page = PageBridge.inWebViewHost();
        page.exec("LocalFileWRPlugin", "writeBinFile", new JSONObject().put("fileUrl", "file:///" + file.getPath()).put("data", data));
        assertTrue(page.awaitResult(5000).contains(" S01 LocalFileWRPlugin1 "));
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
        page.exec("LocalFileWRPlugin", "readBinFile", new JSONObject().put("fileUrl", "file:///" + file.getPath()));
        String read = page.awaitResult(5000);
        assertTrue(read, read.contains(data));
        String refused = page.exec("LocalFileWRPlugin", "readBinFile", new JSONObject().put("fileUrl", file.getPath()));
        assertTrue(refused, refused.contains("24001"));
        // Empty data is refused with 24004.
        refused = page.exec("LocalFileWRPlugin", "writeBinFile", new JSONObject().put("fileUrl", "file:///" + file.getPath()).put("data", ""));
        assertTrue(refused, refused.contains("24004"));
        // The bridge is polled once before the next call so the awaited result belongs to the
        // failing write.
        page.poll();
        // The parent folder does not exist, so the write fails through the callback with F09 under
        // callback id LocalFileWRPlugin5.
        page.exec("LocalFileWRPlugin", "writeBinFile", new JSONObject().put("fileUrl", "file:///target/no-such-folder/x.bin").put("data", data));
        String failed = page.awaitResult(5000);
        assertTrue(failed, failed.contains(" F09 LocalFileWRPlugin5 "));
    }
}
