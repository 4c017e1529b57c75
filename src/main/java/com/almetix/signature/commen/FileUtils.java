/*
 * Saves handwriting as PNG files. getPdfWriteImagePath picks a fresh file name. savePdfWriteImage
 * crops the pen view's strokes to their bounds and passes the bitmap to saveImage, which
 * compresses it to that path. Write failures come back as false rather than as exceptions.
 */
package com.almetix.signature.commen;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.almetix.iapppdf.company.common.AlmetixConstant;
import com.almetix.iapppdf.ui.viewer.PDFHandWriteView;

import java.io.File;
import java.io.FileOutputStream;

/** Handwriting images the viewer saves before inserting them. */
public class FileUtils {

    /** A new file in the viewer's signatures directory. */
    public static String getPdfWriteImagePath() {
        File directory = new File(AlmetixConstant.FILEDIR_PATH, "tempsignatures");
        // The result of mkdirs is ignored; if the folder cannot be made, the later write fails and
        // saveImage returns false.
        directory.mkdirs();
        // The name is the current time in milliseconds, so two calls within the same millisecond
        // get the same path.
        return new File(directory, System.currentTimeMillis() + ".png").getPath();
    }

    /** The pen view's strokes, cut to their bounds, as a PNG at path; false when there are none. */
    public static boolean savePdfWriteImage(PDFHandWriteView view, String path) {
        if (view.isEmpty()) {
            return false;
        }
        RectF area = view.getAdjustiveCoordinatesRect(0);
        return saveImage(view.exportToBitmapArea(area), path, Bitmap.CompressFormat.PNG, null);
    }

    /** Writes bitmap (or its area, when given) to path in format. */
    public static boolean saveImage(Bitmap bitmap, String path, Bitmap.CompressFormat format, RectF area) {
        // The cast truncates each edge, so an area of 10.9 by 20.9 becomes 10 by 20; an area
        // beyond the bitmap makes createBitmap throw outside the try.
        Bitmap image = area == null ? bitmap : Bitmap.createBitmap(bitmap, (int) area.left, (int) area.top,
                (int) area.width(), (int) area.height());
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality 100 is passed, but PNG is lossless, so the quality has no effect for that
            // format.
            return image.compress(format, 100, out);
        } catch (Exception e) {
            return false;
        }
    }
}
