/*
 * Decodes an image file and turns it upright from its EXIF orientation tag, handing 90, 180 or 270
 * degree cases to rotateImage.
 */
package me.nereo.multi_image_selector.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class RotateBitmap {
	public static final Bitmap rotateBitmap(String filepPath) {
		int orientation = 0;
		try {
			ExifInterface exifReader = new ExifInterface(filepPath);
			orientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
		} catch (IOException e) {
			// If EXIF can't be read, orientation stays 0, which no case matches, so the bitmap
			// comes back as decoded.
			e.printStackTrace();
		}

		Bitmap mBitmap = BitmapFactory.decodeFile(filepPath);
		// Flipped and transposed orientations also match no case and are returned unrotated.
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			mBitmap = rotateImage(mBitmap, 90);
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			mBitmap = rotateImage(mBitmap, 180);
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			mBitmap = rotateImage(mBitmap, 270);
			break;
		}
		return mBitmap;
	}

	public static final Bitmap rotateImage(final Bitmap source, final float angle) {
		final Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// A 90 or 270 degree turn swaps the sides: a 400x300 source yields 300x400.
		final Bitmap retVal = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
		return retVal;
	}
}
