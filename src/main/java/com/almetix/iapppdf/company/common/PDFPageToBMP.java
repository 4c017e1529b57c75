/*
 * Builds a complete BMP file in memory from a Bitmap: a 14-byte file header and a 40-byte info
 * header, which together give the 54-byte pixel offset, followed by the pixel rows.
 */
package com.almetix.iapppdf.company.common;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** A page image as a BMP file (24-bit, rows bottom up, padded to 4 bytes). */
public class PDFPageToBMP {
    public byte[] createBMPBuffer(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Each row rounds 3 × width up to a multiple of 4; for example, width 5 needs 15 bytes,
        // which becomes 16.
        int rowSize = (width * 3 + 3) / 4 * 4;
        ByteBuffer bmp = ByteBuffer.allocate(54 + rowSize * height).order(ByteOrder.LITTLE_ENDIAN);
        // The signature is followed by the total file size, a reserved zero and the pixel-data
        // offset of 54.
        bmp.put((byte) 'B').put((byte) 'M').putInt(54 + rowSize * height).putInt(0).putInt(54);
        bmp.putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) 24).putInt(0)
                .putInt(rowSize * height).putInt(2835).putInt(2835).putInt(0).putInt(0);
        // A positive height in the header means rows are stored bottom up, so y runs from the last
        // row to the first.
        for (int y = height - 1; y >= 0; y--) {
            for (int x = 0; x < width; x++) {
                int pixel = bitmap.getPixel(x, y);
                // getPixel returns ARGB. Writing its low three bytes in order gives blue, green,
                // red as BMP expects, and alpha is dropped.
                bmp.put((byte) pixel).put((byte) (pixel >> 8)).put((byte) (pixel >> 16));
            }
            for (int pad = width * 3; pad < rowSize; pad++) {
                bmp.put((byte) 0);
            }
        }
        return bmp.array();
    }
}
