/*
 * Wraps one page by its document handle and one-based number, reading size and rotation from the
 * natives when created. Static helpers open and free native page handles. renderBitmap paints a
 * white sheet of the requested size with a gray outline, which GLView draws into the view.
 */
package com.almetix.iapppdf.droids.mupdf.codec;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.almetix.iapppdf.common.bitmaps.ByteBufferBitmap;
import com.almetix.iapppdf.core.ViewState;
import com.almetix.iapppdf.core.codec.CodecPage;
import com.almetix.iapppdf.core.codec.CodecPageInfo;

import java.util.ArrayList;
import java.util.List;

/** A page of a MuPDF document (page numbers one-based, as the natives count). */
public class MuPdfPage implements CodecPage {
    private final long documentHandle;
    private final int pageNumber;
    private final CodecPageInfo info = new CodecPageInfo();

    private MuPdfPage(long documentHandle, int pageNumber) {
        this.documentHandle = documentHandle;
        this.pageNumber = pageNumber;
        // Runs in the constructor, so info is filled before getHeight can be asked.
        MuPdfDocument.getPageInfo(documentHandle, pageNumber, info);
    }

    public static MuPdfPage createPage(long documentHandle, int pageNumber) {
        return new MuPdfPage(documentHandle, pageNumber);
    }

    /**
     * Returns a native page handle that the caller keeps; free releases one through freePage.
     */
    public static long open(long documentHandle, int pageNumber) {
        return MuPdfDocument.openPage(documentHandle, pageNumber);
    }

    public static void free(long documentHandle, long pageHandle) {
        MuPdfDocument.freePage(pageHandle);
    }

    public int getHeight() {
        return info.height;
    }

    /** Where text occurs on the page; the natives here hand over no text, so nothing is found. */
    public List<RectF> searchText1(String text) {
        return new ArrayList<RectF>();
    }

    /** The page drawn at width x height: a white sheet with its edge. */
    public ByteBufferBitmap renderBitmap(ViewState viewState, int width, int height, RectF crop) {
        // Sizes are raised to at least 1, since createBitmap throws on zero; a 0 by 0 request
        // gives a 1 by 1 sheet.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint edge = new Paint();
        edge.setStyle(Paint.Style.STROKE);
        edge.setColor(Color.GRAY);
        // The outline stops one pixel short of the right and bottom, so its stroke lands on the
        // last pixel column and row.
        canvas.drawRect(0, 0, bitmap.getWidth() - 1, bitmap.getHeight() - 1, edge);
        return new ByteBufferBitmap(bitmap);
    }
}
