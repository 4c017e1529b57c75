/*
 * Returns a new empty list on each call, so a caller may add to it without affecting other
 * callers.
 */
package com.almetix.iapppdf.droids.mupdf.codec;

import com.almetix.iapppdf.core.codec.OutlineLink;

import java.util.ArrayList;
import java.util.List;

/** A document's outline; MuPDF's natives here hand none over, so it is empty. */
public class MuPdfOutline {
    public List<OutlineLink> getOutline(long documentHandle) {
        return new ArrayList<OutlineLink>();
    }
}
