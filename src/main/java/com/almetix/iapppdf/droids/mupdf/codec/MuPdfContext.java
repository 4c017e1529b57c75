/*
 * Declares both CodecContext open methods abstract again, so a concrete subclass must supply how
 * MuPDF opens a path or a byte buffer.
 */
package com.almetix.iapppdf.droids.mupdf.codec;

import com.almetix.iapppdf.core.codec.CodecContext;
import com.almetix.iapppdf.core.codec.CodecDocument;

/** Opens documents with MuPDF (its natives: MuPdfDocument). */
public abstract class MuPdfContext implements CodecContext {
    @Override
    public abstract CodecDocument openDocument(String fileName, String password);

    @Override
    public abstract CodecDocument openDocument(byte[] buffer, String password);
}
