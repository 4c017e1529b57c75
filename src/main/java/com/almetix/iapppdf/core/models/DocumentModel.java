/*
 * Builds one Page per page of the opened document when constructed, so the DecodeServiceBase must
 * already hold an open document. The current page is read from BookSettings, which the controller
 * updates. The view width is kept here for Page to scale by.
 */
package com.almetix.iapppdf.core.models;

import com.almetix.iapppdf.core.DecodeServiceBase;
import com.almetix.iapppdf.core.Page;
import com.almetix.iapppdf.common.settings.books.BookSettings;

/** The opened document's pages and which one is current. */
public class DocumentModel {
    public final DecodeServiceBase decodeService;
    private final BookSettings bookSettings;
    private final Page[] pages;
    private float viewWidth;

    public DocumentModel(DecodeServiceBase decodeService, BookSettings bookSettings, float viewWidth) {
        this.decodeService = decodeService;
        this.bookSettings = bookSettings;
        this.viewWidth = viewWidth;
        // The page count is fixed at construction, so another document needs a new model.
        pages = new Page[decodeService.document.getPageCount()];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = new Page(this, i, decodeService.document.getPageInfo(i));
        }
    }

    public float getViewWidth() {
        return viewWidth;
    }

    public void setViewWidth(float viewWidth) {
        this.viewWidth = viewWidth;
    }

    public int getPageCount() {
        return pages.length;
    }

    public int getCurrentDocPageIndex() {
        return bookSettings.currentPage.docIndex;
    }

    public int getCurrentViewPageIndex() {
        return bookSettings.currentPage.viewIndex;
    }

    public Page getCurrentPageObject() {
        return getPageObject(getCurrentViewPageIndex());
    }

    public Page getPageObject(int viewIndex) {
        // Out-of-range indexes give null rather than throwing, including count - 1 when the
        // document is empty.
        return viewIndex >= 0 && viewIndex < pages.length ? pages[viewIndex] : null;
    }

    public Page getPageByDocIndex(int docIndex) {
        // Doc and view indexes are equal in PageIndex, so the same lookup serves both.
        return getPageObject(docIndex);
    }
}
