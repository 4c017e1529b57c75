/*
 * Estimates bitmap memory and checks it against the heap. It also decodes byte arrays with
 * power-of-two downsampling and compresses bitmaps to JPEG or PNG bytes. Available memory is the
 * runtime's maximum heap minus the native heap already allocated, which is the same formula
 * fitsInMemory compares against.
 */
package cn.veltanix.sign.android.api.sign.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Debug;

import cn.veltanix.sign.android.api.sign.SignController;

import java.io.ByteArrayOutputStream;

/**
 * 位图工具类
 */
public final class BitmapUtils {

	// 可分配内存
	public static long getAvailableMemory() {
		Runtime runtime = Runtime.getRuntime();

		return runtime.maxMemory() - Debug.getNativeHeapAllocatedSize();
	}

	/**
	 * 位图需要内存估算
	 */
	public static long estimateBitmapBytes(long width, long height, Bitmap.Config config) {
		// Two bytes per pixel for RGB_565 and four for any other config, e.g. 1000 by 500 at
		// ARGB_8888 is 2,000,000 bytes.
		int k;
		if (config == Bitmap.Config.RGB_565)
			k = 2;
		else
			k = 4;
		return (long) k * (width * height);
	}

	// 位图抽样解码
	private static Bitmap decodeSampled(int maxWidth, Object obj) {
		Bitmap bitmap = null;
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		// The first pass reads only the dimensions. Anything other than a byte array is never
		// decoded, and null is returned.
		bitmapOptions.inJustDecodeBounds = true;

		if (obj instanceof byte[]) {
			byte raw[] = (byte[]) obj;
			BitmapFactory.decodeByteArray(raw, 0, raw.length, bitmapOptions);
		}
		int width = bitmapOptions.outWidth;
		int height = bitmapOptions.outHeight;
		int sampleSize = 1;
		bitmapOptions.inJustDecodeBounds = false;
		bitmapOptions.inDither = false;
		// Doubles the sample size while half the width still exceeds maxWidth. For example, width
		// 4000 and maxWidth 1000 give sampleSize 2 and a result 2000 pixels wide.
		while (width / 2 > maxWidth) {
			width /= 2;
			sampleSize <<= 1;
		}
		bitmapOptions.inSampleSize = sampleSize;
		bitmapOptions.inScaled = false;

		if (obj instanceof byte[]) {
			byte raw[] = (byte[]) obj;
			bitmap = BitmapFactory.decodeByteArray(raw, 0, raw.length,
					bitmapOptions);
		}
		return bitmap;
	}

	// 压缩图片
	private static byte[] compressJpeg(int quality, Bitmap bitmap) {
		// A null bitmap, or a failure while compressing, returns null.
		if (bitmap != null) {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
				out.flush();
				out.close();
				return out.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	// 压缩png
	public static final byte[] compressPng(Bitmap bitmap) {
		if (bitmap != null) {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();

				return out.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	/**
	 * 图片大小估算
	 */
	private static long estimateBitmapSize(Bitmap bitmap) {

		// Delegates to SignController's estimate, using the bitmap's own size and config.
		return SignController.estimateBitmapMemory(bitmap.getWidth(),
				bitmap.getHeight(), bitmap.getConfig());
	}

	// 判断内存是否足够
	private static boolean fitsInMemory(long width, long height, Bitmap.Config config) {
		long est = SignController.estimateBitmapMemory(width, height, config);
		Runtime runtime = Runtime.getRuntime();
		return (est < runtime.maxMemory() - Debug.getNativeHeapAllocatedSize());
	}
}
