/*
 * Wraps an Android Bitmap for page rendering; toBitmap returns this same wrapper rather than a
 * copy, so both share one Bitmap.
 */
package com.almetix.iapppdf.common.bitmaps;

import android.graphics.Bitmap;

/** A rendered page (or part of one). */
public class ByteBufferBitmap {
    private final Bitmap bitmap;

    public ByteBufferBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public ByteBufferBitmap toBitmap() {
        return this;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
