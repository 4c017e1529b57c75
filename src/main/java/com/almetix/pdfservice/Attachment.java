/*
 * A file's name and bytes as public fields; data is the array passed in, not a copy.
 */
package com.almetix.pdfservice;

/** A file attached to a document. */
public class Attachment {
    public String name;
    public byte[] data;

    public Attachment(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }
}
