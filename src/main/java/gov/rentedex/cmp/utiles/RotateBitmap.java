/*
 * Loads an image file, rotates it by 90, 180 or 270 degrees, and can write a bitmap back as PNG.
 * rotateBitmap takes the angle from the EXIF orientation tag, then overrides it with 90 for
 * landscape bitmaps and for every bitmap on "samsung" devices; rotateImage applies the matrix
 * rotation.
 */
package gov.rentedex.cmp.utiles;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片旋转的工具类
 */
public class RotateBitmap {
    public static final Bitmap rotateBitmap(String filepPath)
    {
        // Stays 0 (ORIENTATION_UNDEFINED) if EXIF cannot be read, giving no rotation unless an
        // override below applies.
        int orientation = 0;
        try {
            ExifInterface exif = new ExifInterface(filepPath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // decodeFile returns null for a missing or undecodable file, and null is then returned.
        Bitmap mBitmap= BitmapFactory.decodeFile(filepPath);
        if (mBitmap == null) {
            return null;
        }
        // This replaces any EXIF value: a 4000x3000 bitmap tagged ROTATE_180 is turned 90 degrees,
        // not 180.
        if (mBitmap.getWidth() > mBitmap.getHeight()) {
            orientation = ExifInterface.ORIENTATION_ROTATE_90;
        }

        if (Build.MANUFACTURER.equals("samsung")) {
            orientation = ExifInterface.ORIENTATION_ROTATE_90;
        }
        // Flips, transposes, NORMAL and UNDEFINED have no case and return the decoded bitmap
        // unrotated.
        switch (orientation)
        {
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

    public static final Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // A 90 or 270 degree turn swaps the dimensions, so 4000x3000 becomes 3000x4000; filtering
        // smooths the resampled pixels.
        Bitmap retVal = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        return retVal;
    }

    public static void saveBitmap(Bitmap bitmap, String filePath) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            // PNG is lossless, so the quality value 100 has no effect; errors are only printed.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
