/*
 * Feeds the Android print framework the PDF named by the activity's intent data, without changing
 * it. onLayout reports one document. Its name is the URI's last path segment and its page count is
 * the one given to the constructor. onWrite then copies the file's bytes into the print
 * destination. Only the copy catches its failures and reports them through the callback.
 */
package com.almetix.iapppdf.ui.viewer.views;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import com.almetix.iapppdf.ui.viewer.IAppPDFActivity;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Prints the opened PDF file as it is. */
public class MyPrintDocumentAdapter extends PrintDocumentAdapter {
    private final IAppPDFActivity activity;
    /**
     * This is the count reported in onLayout; onWrite sends the whole file whatever this says.
     */
    private final int pageCount;

    public MyPrintDocumentAdapter(IAppPDFActivity activity, int pageCount) {
        this.activity = activity;
        this.pageCount = pageCount;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
            LayoutResultCallback callback, Bundle extras) {
        // A cancelled layout is answered with onLayoutCancelled alone, with no document info.
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        // The true flag reports the layout as changed, so the framework asks for content through
        // onWrite after each layout.
        callback.onLayoutFinished(new PrintDocumentInfo.Builder(activity.getIntent().getData().getLastPathSegment())
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(pageCount).build(), true);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
            WriteResultCallback callback) {
        // The path is read straight from the intent's URI, so the data must name a file with a
        // readable local path.
        try (InputStream in = new FileInputStream(activity.getIntent().getData().getPath());
             OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of file, and each pass writes only the n bytes just read;
            // cancellation is not checked during the copy.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The file goes out whole, so the answer is ALL_PAGES whatever ranges were asked for
            // in pages.
            callback.onWriteFinished(new PageRange[] {PageRange.ALL_PAGES});
        } catch (Exception e) {
            // Any failure, such as a missing file, ends here with the exception's text, after
            // try-with-resources has closed both streams.
            callback.onWriteFailed(e.toString());
        }
    }
}
