/*
 * Holds the CodecContext it is given and the document that open gets from it, and hands out that
 * document's outline. open must run before getOutline or any reader of document, since document
 * stays null until then. A second open replaces the kept document.
 */
package com.almetix.iapppdf.core;

import com.almetix.iapppdf.core.codec.CodecContext;
import com.almetix.iapppdf.core.codec.CodecDocument;
import com.almetix.iapppdf.core.codec.OutlineLink;

import java.util.List;

/** Opens a document through its codec and keeps it. */
public class DecodeServiceBase {
    /** Whether search hits are highlighted on the pages. */
    public static boolean isNeedHighlight;
    private final CodecContext codecContext;
    public CodecDocument document;

    public DecodeServiceBase(CodecContext codecContext) {
        this.codecContext = codecContext;
    }

    public void open(String fileName, String password) {
        document = codecContext.openDocument(fileName, password);
    }

    public List<OutlineLink> getOutline() {
        return document.getOutline();
    }
}
