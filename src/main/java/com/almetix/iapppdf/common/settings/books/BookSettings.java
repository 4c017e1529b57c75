/*
 * Mutable holder of one document's view state, read and changed through its public fields.
 * SettingsManager uses fileName as its map key. A new object starts at zoom 1, width alignment,
 * unspecified rotation and zero offsets.
 */
package com.almetix.iapppdf.common.settings.books;

import com.almetix.iapppdf.common.settings.types.BookRotationType;
import com.almetix.iapppdf.common.settings.types.PageAlign;
import com.almetix.iapppdf.core.PageIndex;

/** A document's reading state: page, zoom, offsets, alignment and rotation. */
public class BookSettings {
    /**
     * Final because it is the key the object is stored under.
     */
    public final String fileName;
    public float offsetX;
    public float offsetY;
    public PageAlign pageAlign = PageAlign.WIDTH;
    public BookRotationType rotation = BookRotationType.UNSPECIFIED;
    public float zoom = 1f;
    public PageIndex currentPage = new PageIndex(0);

    public BookSettings(String fileName) {
        this.fileName = fileName;
    }

    public float getZoom() {
        return zoom;
    }

    public PageIndex getCurrentPage() {
        return currentPage;
    }
}
