/*
 * Renders a string as a black-and-white QR code Bitmap of the requested size using ZXing. It
 * returns null for empty input or when encoding fails.
 */
package cn.veltanix.mobile.key.sdk.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCodeEncoder {

	/** 使用ZXING第三方将String字符串转换为二维码图片显示*/
	public static Bitmap encodeToBitmap(String content, int widthPix, int heightPix) {
		Bitmap bitmap = null;
		try {
			if (content == null || "".equals(content) || content.length() < 1) {
				return null;
			}
			Hashtable <EncodeHintType, String> hashtable = new Hashtable <> ();
			// The UTF-8 hint lets non-ASCII text, such as Chinese, be encoded.
			hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
			QRCodeWriter qrcodeWriter = new QRCodeWriter();

			BitMatrix matrix = qrcodeWriter.encode(content, BarcodeFormat.QR_CODE, widthPix,
					heightPix, hashtable);
			// Row-major pixel buffer: module (x, y) goes to y*widthPix + x, so at width 200 the
			// point (5, 2) lands at 405. Set modules become opaque black and all others opaque
			// white.
			int[] pixcel = new int[widthPix * heightPix];
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					if (matrix.get(x, y)) {
						pixcel[y * widthPix + x] = 0xff000000;
					} else {
						pixcel[y * widthPix + x] = 0xffffffff;
					}
				}
			}
			bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixcel, 0, widthPix, 0, 0, widthPix, heightPix);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
