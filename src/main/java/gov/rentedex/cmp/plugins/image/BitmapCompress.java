/*
 * Decodes an image file in two passes: the first reads only its size, and the second reads the
 * pixels at a sample size chosen from that size.
 */
package gov.rentedex.cmp.plugins.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Pictures read at a size fit for showing.
 */
public class BitmapCompress {

    /**
     * The picture file, read at the largest power-of-two reduction that keeps it at least
     * reqWidth by reqHeight.
     */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while one more halving still meets both requested sides. A 4000 by
        // 3000 file asked for 1000 by 700 gets 4 (1000 by 750), because 8 would give 500 by 375; a
        // file smaller than asked keeps 1.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
