/*
 * Filled in place by the natives; Page reads rotation in quarter turns.
 */
package com.almetix.iapppdf.core.codec;

/** A page's size in points and its rotation in degrees. */
public class CodecPageInfo {
    public int width;
    public int height;
    public int rotation;
}
