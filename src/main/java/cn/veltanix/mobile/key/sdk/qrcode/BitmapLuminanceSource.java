/*
 * Adapts an Android Bitmap to ZXing's LuminanceSource by copying its pixels once into a byte array
 * that getRow and getMatrix then read from.
 */
package cn.veltanix.mobile.key.sdk.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public class BitmapLuminanceSource extends LuminanceSource {

    private byte[] luminance;

    public BitmapLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int[] pix = new int[bitmap.getWidth() * bitmap.getHeight()];
        luminance = new byte[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pix, 0, getWidth(), 0, 0, getWidth(), getHeight());
        for (int i = 0; i < pix.length; i++) {
            // Keeps only the low 8 bits of each packed ARGB int, which is the blue channel, as the
            // sample.
            luminance[i] = (byte) pix[i];
        }

    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image:" + y);
        }
        int width = getWidth();
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        // Row y starts at offset width*y: with width 100, y 3 copies bytes 300 to 399.
        System.arraycopy(luminance, getWidth() * y, row, 0, getWidth()); // just
        // return
        // the
        // row
        // y
        // from
        // the
        // cache
        return row;
    }

    @Override
    public byte[] getMatrix() {
        // Returns the internal array itself, not a copy.
        return luminance;
    }
}
