/*
 * Opens a document, from a file path or from bytes, with a password.
 */
package com.almetix.iapppdf.core.codec;

/** What opens documents. */
public interface CodecContext {
    CodecDocument openDocument(String fileName, String password);

    CodecDocument openDocument(byte[] buffer, String password);
}
