/*
 * Base for codec documents that hold a native document handle, read through getDocumentHandle;
 * subclasses release it in freeDocument.
 */
package com.almetix.iapppdf.core.codec;

/** A document the codec opened, by its handle. */
public abstract class AbstractCodecDocument implements CodecDocument {
    protected long documentHandle;

    protected AbstractCodecDocument(CodecContext context, long documentHandle) {
        this.documentHandle = documentHandle;
    }

    public long getDocumentHandle() {
        return documentHandle;
    }

    protected abstract void freeDocument();
}
