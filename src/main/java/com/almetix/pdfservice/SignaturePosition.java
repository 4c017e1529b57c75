/*
 * A mutable page number and point, all zero until assigned.
 */
package com.almetix.pdfservice;

/** Where a signature image goes: a page and a point on it. */
public class SignaturePosition {
    public int pageNo;
    public float x;
    public float y;
}
