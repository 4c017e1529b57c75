/*
 * Gives a document's outline, page count, pages and page infos, by zero-based page number.
 */
package com.almetix.iapppdf.core.codec;

import java.util.List;

/** An opened document. */
public interface CodecDocument {
    List<OutlineLink> getOutline();

    CodecPage getPage(int pageNum);

    int getPageCount();

    CodecPageInfo getPageInfo(int pageNum);
}
