/*
 * Ties the activity to the document. afterCreate must run first to set the uri and load its
 * BookSettings; then startDecoding opens the file, builds the DocumentModel and returns to the
 * saved page. Page changes from jumps, search or GLView scrolling all go through pageShown, which
 * stores the settings and announces the page to the activity.
 */
package com.almetix.iapppdf.ui.viewer;

import android.app.Activity;
import android.net.Uri;

import com.almetix.iapppdf.common.settings.SettingsManager;
import com.almetix.iapppdf.common.settings.books.BookSettings;
import com.almetix.iapppdf.common.settings.types.PageAlign;
import com.almetix.iapppdf.company.annotations.AnnotController;
import com.almetix.iapppdf.core.DecodeServiceBase;
import com.almetix.iapppdf.core.PageIndex;
import com.almetix.iapppdf.core.codec.CodecPageInfo;
import com.almetix.iapppdf.core.codec.OutlineLink;
import com.almetix.iapppdf.core.models.DocumentModel;
import com.almetix.iapppdf.core.models.ZoomModel;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfPage;
import com.almetix.iapppdf.droids.mupdf.codec.PdfContext;
import com.almetix.iapppdf.ui.viewer.viewers.GLView;

import android.graphics.RectF;

import java.util.List;

/**
 * Drives the viewer: opens the document the activity was started for, keeps its reading state
 * (BookSettings), the pages' model and zoom, and moves between pages.
 */
public class ViewerActivityController implements IActivityController {
    private IAppPDFActivity activity;
    private Uri uri;
    private DecodeServiceBase decodeService;
    private DocumentModel documentModel;
    private BookSettings bookSettings;
    private IView documentController;
    private int searchHeight;
    private final AnnotController annotController = new AnnotController(this);
    /**
     * The commit callback uses bookSettings and the document controller, so commit works only
     * after afterCreate and setDocumentController.
     */
    private final ZoomModel zoomModel = new ZoomModel(new Runnable() {
        @Override
        public void run() {
            bookSettings.zoom = zoomModel.getZoom();
            SettingsManager.storeBookSettings(bookSettings);
            documentController.redrawView();
        }
    });

    public ViewerActivityController(IAppPDFActivity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    public void afterCreate(IAppPDFActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
        // Settings are looked up by file path, so the same file opened again resumes its page,
        // offsets and zoom.
        bookSettings = SettingsManager.getBookSettings(uri.getPath());
    }

    /**
     * Opens the document, and records each page's size and rotation (IAppPDFActivity.pageBounds,
     * pageRatotes, keyed from 1) and page handle.
     */
    public void startDecoding(String password) {
        decodeService = new DecodeServiceBase(new PdfContext());
        decodeService.open(uri.getPath(), password);
        // Uses the view's width once it has been measured, otherwise the screen width; GLView
        // later updates the model in onSizeChanged.
        float width = documentController != null && documentController.getWidth() > 0
                ? documentController.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        documentModel = new DocumentModel(decodeService, bookSettings, width);
        // The context must yield a MuPdfDocument, as this cast requires.
        long handle = ((com.almetix.iapppdf.droids.mupdf.codec.MuPdfDocument) decodeService.document).getDocumentHandle();
        // The static maps are keyed from 1 while the codec counts from 0, hence getPageInfo(i -
        // 1); MuPdfPage.open takes the one-based i.
        for (int i = 1; i <= documentModel.getPageCount(); i++) {
            CodecPageInfo info = decodeService.document.getPageInfo(i - 1);
            IAppPDFActivity.pageBounds.put(i, new RectF(0, 0, info.width, info.height));
            IAppPDFActivity.pageRatotes.put(i, info.rotation);
            IAppPDFActivity.pageHandles.put(i, MuPdfPage.open(handle, i));
        }
        zoomModel.setZoom(bookSettings.zoom);
        // Runs last, so the model and zoom are in place when the saved page is shown and
        // announced.
        jumpToPage(bookSettings.currentPage.docIndex, bookSettings.offsetX, bookSettings.offsetY, false);
    }

    public BookSettings getBookSettings() {
        return bookSettings;
    }

    public DecodeServiceBase getDecodeService() {
        return decodeService;
    }

    public IView getDocumentController() {
        return documentController;
    }

    public void setDocumentController(IView view) {
        this.documentController = view;
    }

    public DocumentModel getDocumentModel() {
        return documentModel;
    }

    public ZoomModel getZoomModel() {
        return zoomModel;
    }

    /** Makes page (zero-based) current and shows it; the page number is announced as "n/count". */
    public void jumpToPage(int page, float offsetX, float offsetY, boolean animate) {
        // A jump before startDecoding, or to a page outside the document, does nothing and leaves
        // the offsets and current page unchanged.
        if (documentModel == null || page < 0 || page >= documentModel.getPageCount()) {
            return;
        }
        bookSettings.offsetX = offsetX;
        bookSettings.offsetY = offsetY;
        // Scrolling fires GLView.onScrollChanged, which may already report the page. pageShown
        // below sets it in any case, so a view that is not a GLView still gets the current page.
        if (documentController instanceof GLView) {
            ((GLView) documentController).scrollToPage(page);
        }
        pageShown(page);
    }

    /** Makes the page (zero-based) that the view shows current, and announces it as "n/count". */
    public void pageShown(int page) {
        bookSettings.currentPage = new PageIndex(page);
        SettingsManager.storeBookSettings(bookSettings);
        // The label is one-based, so page 0 of 12 shows 1/12; the file name is the uri's last path
        // segment.
        activity.currentPageChanged((page + 1) + "/" + documentModel.getPageCount(), uri.getLastPathSegment());
    }

    /**
     * A tap on the view at (x, y): in note mode it goes to the viewer's add-note listener, otherwise
     * to the notes, stamps and form fields there; both get the point on the tapped page.
     */
    public void onTap(float x, float y) {
        // Fit-to-height alignment maps the tap through the single-page conversion; other
        // alignments go through getInsertXY.
        float[] documentXY = bookSettings.pageAlign.equals(PageAlign.HEIGHT)
                ? activity.getInsertXYForSinglePage(x, y, true, 0) : activity.getInsertXY(x, y, true, 0);
        // An x of -1 from the conversion ends the tap with nothing done.
        if (documentXY[0] == -1) {
            return;
        }
        // The static isAnnotation flag picks the mode; with no add-note listener set, a tap in
        // note mode is dropped.
        if (IAppPDFActivity.isAnnotation) {
            if (activity.viewTouchAddAnnotListener != null) {
                activity.viewTouchAddAnnotListener.onTouch(documentXY[0], documentXY[1]);
            }
        } else {
            annotController.showAnnotationOrField(documentXY[0], documentXY[1]);
        }
    }

    public OutlineLink getCurrentOutline() {
        OutlineLink current = null;
        for (OutlineLink link : decodeService.getOutline()) {
            // Keeps the last entry, in outline order, whose target is at or before the current
            // page: entries at 0, 4 and 9 with current page 6 give the one at 4. The result is
            // null when none qualify or the outline is empty.
            if (link.targetPage <= bookSettings.currentPage.docIndex) {
                current = link;
            }
        }
        return current;
    }

    public void gotoOutlineItem(OutlineLink link) {
        jumpToPage(link.targetPage, 0, 0, false);
    }

    /** Goes to the next (forward "true") or previous page where text occurs. */
    public void searchText(String text, String forward) {
        int step = "true".equals(forward) ? 1 : -1;
        // Starts one page past the current one, so the current page is not searched, and stops at
        // the document's ends without wrapping. Any forward value other than exactly "true", null
        // included, searches backward.
        for (int page = bookSettings.currentPage.docIndex + step; page >= 0 && page < documentModel.getPageCount(); page += step) {
            List<RectF> hits = ((MuPdfPage) decodeService.document.getPage(page)).searchText1(text);
            if (!hits.isEmpty()) {
                // The first page with a hit becomes current; a search with no hit leaves the view
                // as it was.
                jumpToPage(page, 0, 0, false);
                return;
            }
        }
    }

    public void setHeight(int height) {
        searchHeight = height;
    }

    public void closeSearch() {
        // The flag is static, so this turns highlighting off for every DecodeServiceBase.
        DecodeServiceBase.isNeedHighlight = false;
        documentController.redrawView();
    }
}
