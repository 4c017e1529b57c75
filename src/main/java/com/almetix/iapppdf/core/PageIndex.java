/*
 * Both indexes are always equal: the only constructor sets both from the one value.
 */
package com.almetix.iapppdf.core;

/** A page's place in the document (zero-based). */
public class PageIndex {
    public final int docIndex;
    public final int viewIndex;

    public PageIndex(int index) {
        this.docIndex = index;
        this.viewIndex = index;
    }
}
