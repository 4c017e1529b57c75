/*
 * Checks that QR encoding round-trips: the encoder's 240×200 bitmap is read back to the same text
 * through ZXing's reader, and an empty string gives null instead of a bitmap.
 */
package cn.veltanix.mobile.key.sdk.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QRCodeEncoderTest {
    @Test
    public void encodedBitmapDecodesBackToTheText() throws Exception {
        // The text mixes ASCII and Chinese characters, so the round trip also covers non-Latin
        // characters.
        String text = "mokey://activate?code=4711&name=张三";
        Bitmap bitmap = QRCodeEncoder.encodeToBitmap(text, 240, 200);
        assertEquals(240, bitmap.getWidth());
        assertEquals(200, bitmap.getHeight());
        // One int per pixel with a row stride of 240, equal to the width, so getPixels fills rows
        // in the order RGBLuminanceSource reads them.
        int[] pixels = new int[240 * 200];
        bitmap.getPixels(pixels, 0, 240, 0, 0, 240, 200);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(240, 200, pixels)));
        assertEquals(text, new QRCodeReader().decode(binary).getText());
        assertNull(QRCodeEncoder.encodeToBitmap("", 100, 100));
    }
}
